package app.net.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import msl.entity.AuthFactory;
import msl.entity.EntityAuthData;
import msl.entity.EntityAuthScheme;
import msl.crypto.CryptoContext;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import app.handler.KeyExchangeScheme;
import app.handler.KeyExchangeHandler;
import time.Clock;
import app.store.MslStore;

public class SessionBuilder {

	static String LABEL_POLICY, LABEL_SESSION, LABEL_CLOCK, LABEL_RANDOM, LABEL_FILTERS, MSG_NULL_HANDLERS,
			LABEL_SETTINGS, MSG_NULL_ENTRIES, LABEL_FILTERS_END, LABEL_KEY_STORE, LABEL_ENTRY_KEYS,
			LABEL_TRANSPORT, LABEL_COOKIES, LABEL_ENTRY_VALUES, LABEL_HANDLER_VALUES, LABEL_LISTENER;

	public static void initStrings(boolean salt) {
		if (salt)
			initStrings(!salt);

		LABEL_ENTRY_VALUES = ErrorListener.decode("");
		LABEL_FILTERS_END = ErrorListener.decode("");
		LABEL_KEY_STORE = ErrorListener.decode("");
		MSG_NULL_HANDLERS = ErrorListener.decode("");
		LABEL_RANDOM = ErrorListener.decode("");
		LABEL_ENTRY_KEYS = ErrorListener.decode("");
		MSG_NULL_ENTRIES = ErrorListener.decode("");
		LABEL_SESSION = ErrorListener.decode("");
		LABEL_HANDLER_VALUES = ErrorListener.decode("");
		LABEL_SETTINGS = ErrorListener.decode("");
		LABEL_TRANSPORT = ErrorListener.decode("");
		LABEL_POLICY = ErrorListener.decode("");
		LABEL_CLOCK = ErrorListener.decode("");
		LABEL_COOKIES = ErrorListener.decode("");
		LABEL_LISTENER = ErrorListener.decode("");
		LABEL_FILTERS = ErrorListener.decode("");

	}

	static {
		initStrings(false);
	}

	private Settings entryKeys;
	private Random random;
	private CryptoContext keyStore;
	private Clock clock;
	private ArrayList<EntityAuthScheme> entryKeysList;
	private ArrayList<AuthFactory> entryValuesList;
	private ArrayList<KeyExchangeScheme> handlerKeysList;
	private ArrayList<KeyExchangeHandler> handlerValuesList;
	private MslStore transport;
	private BatchResult session;
	private Filters cookies;
	private EncoderContext listener;
	private Set<EncoderFormat> filters;
	private EntityAuthData policy;

	public SessionBuilder addEntries(Map<? extends EntityAuthScheme, ? extends AuthFactory> map) {
		if (map == null)
			throw new NullPointerException(MSG_NULL_ENTRIES);
		else if (this.entryKeysList == null) {
			this.entryKeysList = new ArrayList();
			this.entryValuesList = new ArrayList();
		}

		for (Map.Entry<? extends EntityAuthScheme, ? extends AuthFactory> entry : map.entrySet()) {
			this.entryKeysList.add(entry.getKey());
			this.entryValuesList.add(entry.getValue());
		}

		return this;
	}

	public SessionBuilder setFilters(Set<EncoderFormat> filters) {
		this.filters = filters;
		return this;
	}

	public SessionBuilder setPolicy(EntityAuthData policy) {
		this.policy = policy;
		return this;
	}

	public SessionBuilder setListener(EncoderContext l) {
		this.listener = l;
		return this;
	}

	public SessionBuilder setTransport(MslStore transport) {
		this.transport = transport;
		return this;
	}

	public QueueSnapshot build() {
		Map entries;
		if (this.entryKeysList == null)
			entries = Collections.emptyMap();
		else
			switch (this.entryKeysList.size()) {
			case 0:
				entries = Collections.emptyMap();
				break;
			case 1:
				entries = Collections.singletonMap(this.entryKeysList.get(0), this.entryValuesList.get(0));
				break;
			default:
				// initial capacity large enough to hold every entry without rehashing
				int capacity = this.entryKeysList.size() < 1073741824
						? this.entryKeysList.size() + 1 + (this.entryKeysList.size() - 3) / 3
						: 2147483647;
				LinkedHashMap map = new LinkedHashMap(capacity);

				for (int i = 0; i < this.entryKeysList.size(); i++)
					map.put((EntityAuthScheme) this.entryKeysList.get(i), (AuthFactory) this.entryValuesList.get(i));

				entries = Collections.unmodifiableMap(map);
			}

		Object handlers;
		if (this.handlerKeysList == null)
			handlers = Collections.emptyMap();
		else
			switch (this.handlerKeysList.size()) {
			case 0:
				handlers = Collections.emptyMap();
				break;
			case 1:
				handlers = Collections.singletonMap(this.handlerKeysList.get(0), this.handlerValuesList.get(0));
				break;
			default:
				int val = this.handlerKeysList.size() < 1073741824
						? this.handlerKeysList.size() + 1 + (this.handlerKeysList.size() - 3) / 3
						: 2147483647;
				LinkedHashMap map = new LinkedHashMap(val);

				for (int i = 0; i < this.handlerKeysList.size(); i++)
					map.put(this.handlerKeysList.get(i), this.handlerValuesList.get(i));

				handlers = Collections.unmodifiableMap(map);
			}

		return new QueueSnapshot(this.entryKeys, this.random, this.keyStore, this.clock, this.policy, entries,
				(Map<KeyExchangeScheme, KeyExchangeHandler>) handlers, this.transport, this.listener, this.filters);
	}

	public SessionBuilder addHandlers(Map<? extends KeyExchangeScheme, ? extends KeyExchangeHandler> map) {
		if (map == null)
			throw new NullPointerException(MSG_NULL_HANDLERS);
		else if (this.handlerKeysList == null) {
			this.handlerKeysList = new ArrayList();
			this.handlerValuesList = new ArrayList();
		}

		for (Map.Entry<? extends KeyExchangeScheme, ? extends KeyExchangeHandler> entry : map.entrySet()) {
			this.handlerKeysList.add(entry.getKey());
			this.handlerValuesList.add(entry.getValue());
		}

		return this;
	}

	@Override
	public String toString() {
		return new StringBuilder(LABEL_SETTINGS).append(this.entryKeys).append(LABEL_RANDOM).append(this.random)
				.append(LABEL_CLOCK).append(this.keyStore).append(LABEL_KEY_STORE).append(this.clock)
				.append(LABEL_POLICY).append(this.policy).append(LABEL_FILTERS).append(this.entryKeysList)
				.append(LABEL_ENTRY_VALUES).append(this.entryValuesList).append(LABEL_ENTRY_KEYS)
				.append(this.handlerKeysList).append(LABEL_HANDLER_VALUES).append(this.handlerValuesList)
				.append(LABEL_TRANSPORT).append(this.transport).append(LABEL_SESSION)
				.append(this.session).append(LABEL_COOKIES).append(this.cookies).append(LABEL_LISTENER)
				.append(this.listener).append(LABEL_FILTERS_END).append(this.filters).append("").toString();
	}

}
