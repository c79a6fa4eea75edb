/*
 * Gathers the parts of a SessionMslContext and builds it. Entity-auth factories and key-exchange
 * handlers arrive as maps, possibly over several calls, and are kept as two pairs of parallel
 * lists in arrival order. build turns each pair back into one read-only map, choosing an empty,
 * single-entry or insertion-ordered map by size. Each build makes new maps from the lists, so
 * adding after a build does not change a context already built.
 */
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

public class SessionMslContextBuilder {

	/**
	 * Class-wide labels and null-argument messages, filled once at class load by initStrings.
	 */
	static String LABEL_POLICY, LABEL_SESSION, LABEL_CLOCK, LABEL_RANDOM, LABEL_FILTERS, MSG_NULL_HANDLERS,
			LABEL_SETTINGS, MSG_NULL_ENTRIES, LABEL_FILTERS_END, LABEL_KEY_STORE, LABEL_ENTRY_KEYS,
			LABEL_TRANSPORT, LABEL_COOKIES, LABEL_ENTRY_VALUES, LABEL_HANDLER_VALUES, LABEL_LISTENER;

	public static void initStrings(boolean salt) {
		// With true, the nested call with false assigns first and every string is then assigned
		// again.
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

	private Settings settings;
	private Random random;
	private CryptoContext cryptoContext;
	private Clock clock;
	/**
	 * authSchemes and authFactories are parallel: index i of one pairs with index i of the other,
	 * and both are created together.
	 */
	private ArrayList<EntityAuthScheme> authSchemes;
	private ArrayList<AuthFactory> authFactories;
	/**
	 * The same parallel pairing holds for key-exchange schemes and their handlers.
	 */
	private ArrayList<KeyExchangeScheme> handlerKeysList;
	private ArrayList<KeyExchangeHandler> handlerValuesList;
	private MslStore store;
	private BatchResult session;
	private Filters cookies;
	private EncoderContext encoderContext;
	private Set<EncoderFormat> encoderFormats;
	private EntityAuthData entityAuthData;

	public SessionMslContextBuilder addEntityAuthFactories(Map<? extends EntityAuthScheme, ? extends AuthFactory> map) {
		// A null map is refused at once, before any list is made.
		if (map == null)
			throw new NullPointerException(MSG_NULL_ENTRIES);
		else if (this.authSchemes == null) {
			// The lists are made on the first call only; later calls append to them.
			this.authSchemes = new ArrayList();
			this.authFactories = new ArrayList();
		}

		for (Map.Entry<? extends EntityAuthScheme, ? extends AuthFactory> entry : map.entrySet()) {
			// A scheme given twice stays twice in the lists; build's map then keeps the later
			// factory at the first one's position.
			this.authSchemes.add(entry.getKey());
			this.authFactories.add(entry.getValue());
		}

		return this;
	}

	public SessionMslContextBuilder setEncoderFormats(Set<EncoderFormat> encoderFormats) {
		this.encoderFormats = encoderFormats;
		return this;
	}

	public SessionMslContextBuilder setEntityAuthData(EntityAuthData entityAuthData) {
		this.entityAuthData = entityAuthData;
		return this;
	}

	public SessionMslContextBuilder setEncoderContext(EncoderContext encoderContext) {
		this.encoderContext = encoderContext;
		return this;
	}

	public SessionMslContextBuilder setStore(MslStore store) {
		this.store = store;
		return this;
	}

	public SessionMslContext build() {
		Map entries;
		// With no call to addEntityAuthFactories, or only empty maps, the result is an empty map.
		if (this.authSchemes == null)
			entries = Collections.emptyMap();
		else
			switch (this.authSchemes.size()) {
			case 0:
				entries = Collections.emptyMap();
				break;
			case 1:
				// A single pair goes into a singletonMap, which, like emptyMap, cannot be changed.
				entries = Collections.singletonMap(this.authSchemes.get(0), this.authFactories.get(0));
				break;
			default:
				// initial capacity large enough to hold every entry without rehashing
				int capacity = this.authSchemes.size() < 1073741824
						? this.authSchemes.size() + 1 + (this.authSchemes.size() - 3) / 3
						: Integer.MAX_VALUE;
				LinkedHashMap map = new LinkedHashMap(capacity);

				for (int i = 0; i < this.authSchemes.size(); i++)
					map.put(this.authSchemes.get(i), this.authFactories.get(i));

				// The copy is wrapped read-only, so the context cannot add to it.
				entries = Collections.unmodifiableMap(map);
			}

		Object handlers;
		// Handlers follow the same three cases and the same capacity rule as the factories above.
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
				int capacity = this.handlerKeysList.size() < 1073741824
						? this.handlerKeysList.size() + 1 + (this.handlerKeysList.size() - 3) / 3
						: Integer.MAX_VALUE;
				LinkedHashMap map = new LinkedHashMap(capacity);

				for (int i = 0; i < this.handlerKeysList.size(); i++)
					map.put(this.handlerKeysList.get(i), this.handlerValuesList.get(i));

				handlers = Collections.unmodifiableMap(map);
			}

		// handlers is held as Object, so its cast here is unchecked; every branch above assigns a
		// map of schemes to handlers.
		return new SessionMslContext(this.settings, this.random, this.cryptoContext, this.clock, this.entityAuthData, entries,
				(Map<KeyExchangeScheme, KeyExchangeHandler>) handlers, this.store, this.encoderContext, this.encoderFormats);
	}

	public SessionMslContextBuilder addHandlers(Map<? extends KeyExchangeScheme, ? extends KeyExchangeHandler> map) {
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
		// Lists the builder's fields one after another, each after its label, ending with an empty
		// string.
		return new StringBuilder(LABEL_SETTINGS).append(this.settings).append(LABEL_RANDOM).append(this.random)
				.append(LABEL_CLOCK).append(this.cryptoContext).append(LABEL_KEY_STORE).append(this.clock)
				.append(LABEL_POLICY).append(this.entityAuthData).append(LABEL_FILTERS).append(this.authSchemes)
				.append(LABEL_ENTRY_VALUES).append(this.authFactories).append(LABEL_ENTRY_KEYS)
				.append(this.handlerKeysList).append(LABEL_HANDLER_VALUES).append(this.handlerValuesList)
				.append(LABEL_TRANSPORT).append(this.store).append(LABEL_SESSION)
				.append(this.session).append(LABEL_COOKIES).append(this.cookies).append(LABEL_LISTENER)
				.append(this.encoderContext).append(LABEL_FILTERS_END).append(this.encoderFormats).append("").toString();
	}

}
