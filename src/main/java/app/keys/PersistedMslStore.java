/*
 * Restores the MSL token caches from a JSON document kept in shared preferences. loadState
 * rebuilds master tokens with their crypto contexts first, then user tokens, sequence numbers,
 * unbound service tokens, and service tokens grouped by master token serial and by user token
 * serial. Each later section finds earlier tokens through findById or a scan of userTokensByName.
 * Every stored token is a Base64 string, possibly gzip-compressed, that decodeBase64Gzip turns
 * into an encoded object. If any step throws, a narrower path tries to set only the active session
 * from the newest master token.
 */
package app.keys;

import android.content.Context;

import app.auth.Base64Encoder;
import app.auth.DebugLog;
import app.error.EntityRecord;
import app.error.WidevineCryptoContext;
import app.manager.MslClientConfig;
import app.net.message.SessionMslContext;

import org.json.JSONException;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;
import com.unity3d.player.UnityPlayerActivity;

import msl.encoding.EncoderContext;
import msl.encoding.MslEncodedObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import app.json.HeaderData;
import app.json.JsonArray;
import app.json.JsonText;

import com.netflix.msl.MslContext;

import tokens.UserIdToken;
import tokens.MasterToken;
import tokens.ServiceToken;

/**
 * Restores the token store from a JSON document kept in shared preferences. The key names it reads
 * are held in static fields that initKeys fills.
 */
public final class PersistedMslStore extends MslCacheStore
{
    /**
     * Set to the snapshot by loadState before any token is rebuilt. Every token constructor
     * in this class reads this field.
     */
    public MslContext session;

    static {
        // Runs at class load so the static key names are set before any instance method reads
        // them.
        initKeys(false);
    }

    /**
     * Only hands its arguments to MslCacheStore. session stays null until loadState assigns it.
     */
    public PersistedMslStore(Context context, MslClientConfig cacheManager,
            EncoderContext appContext) {
        super(context, cacheManager, appContext);
    }

    /**
     * Assigns every static key and message string. When repeat is true the same values are
     * assigned twice. Either way all fields are set on return.
     */
    public static void initKeys(boolean repeat)
    {
        if (repeat)
        {
            // The nested call passes false, so the recursion stops after one level.
            initKeys(false);
        }
        // Each value comes from passing a fixed hex string through UnityPlayerActivity.adjustValue
        // and then decodeString. Changing one here changes which JSON field, preference or message
        // loadState and decodeBase64Gzip use.
        stringArrayKey = decodeString(UnityPlayerActivity.adjustValue("262C1425082E02083A16040708023D0F18021410"));
        shortInputMessage = decodeString(UnityPlayerActivity.adjustValue("1123052F4B744B3E31071D0A0E0349130715130D1850131B0A0C4E1D0B021C590736613D29303E0A412A243B2A673B223629343723262C2C7F7C302F297C263C360118125C3A05370F1F000C0E03401A0A074B"));
        idMapKey = decodeString(UnityPlayerActivity.adjustValue("3D2D181818300A3A260510020E2E0D13"));
        namedEntriesKey = decodeString(UnityPlayerActivity.adjustValue("263113383424323434011C1D"));
        itemsKey = decodeString(UnityPlayerActivity.adjustValue("2027043C1423030F300F170038021D"));
        idKey = decodeString(UnityPlayerActivity.adjustValue("3E36252F0F29073711111F0C0E15"));
        indexErrorPrefix = decodeString(UnityPlayerActivity.adjustValue("191139043C32143A263F"));
        errorSuffix = decodeString(UnityPlayerActivity.adjustValue("0E6218250960077B2C100007050047"));
        entriesKey = decodeString(UnityPlayerActivity.adjustValue("30300F3A092F2534311017161F14"));
        uriKey = decodeString(UnityPlayerActivity.adjustValue("2027043C1423030F300F1700"));
        loadLogPrefix = decodeString(UnityPlayerActivity.adjustValue("3F2D172E30330A082B0B000B515D492D202B5A100B1F0C0B591E010004104359"));
        sequenceKey = decodeString(UnityPlayerActivity.adjustValue("262B021918320F3A332A070309021B"));
        valueKey = decodeString(UnityPlayerActivity.adjustValue("3D2D181818300A3A260510020E2E0D"));
        charsetName = decodeString(UnityPlayerActivity.adjustValue("06115B0B2E032F12"));
        pathKey = decodeString(UnityPlayerActivity.adjustValue("263113383424323434011C"));
        groupsKey = decodeString(UnityPlayerActivity.adjustValue("3E36252F0F360F383A301D050E091A"));
        fallbackKey = decodeString(UnityPlayerActivity.adjustValue("263113381C2703352B3B111B19150C0E07380A11101617021C270711"));
        nameKey = decodeString(UnityPlayerActivity.adjustValue("263113383424"));
        nullArgMessage = decodeString(UnityPlayerActivity.adjustValue("1E113A6A3E2F082F3A1C064E080607401D080E431D155E000C140254"));
        invalidByteFormat = decodeString(UnityPlayerActivity.adjustValue("1123126A3F21153E6950520705171C14530412020D111D1A1C0A4E110F171014072E617428712410412D393C393E783A38283C203E2C307F7638"));
        dataKey = decodeString(UnityPlayerActivity.adjustValue("30300F3A092F2534311017161F"));
        lengthErrorFormat = decodeString(UnityPlayerActivity.adjustValue("002D03381E25463A2D1613174B1000141B47160611170A06595D0A5509151717093661392D27285E0E2A2D3D3D337825317B70307722303B732C20353E39392A7843085A1E3001371F58"));
        manifestKey = decodeString(UnityPlayerActivity.adjustValue("3D2429270E2C39282B0B000B340D1A0F1D"));
        urlKey = decodeString(UnityPlayerActivity.adjustValue("3E23053E1832323434011C"));
        secondaryGroupsKey = decodeString(UnityPlayerActivity.adjustValue("262B0219183210323C01260100020713"));
    }

    /**
     * Linear scan over the master-token keys that returns the first token whose serial number
     * matches, or null if none matches. Null keys are skipped.
     */
    public final MasterToken findById(long serialNumber)
    {
        MasterToken masterToken;
        
        // Only keys of cryptoContexts are searched, so a token can be found only after the entries
        // section of loadState has put it there. Called earlier, this always returns null.
        for (Iterator iter = cryptoContexts.keySet()
                .iterator(); iter.hasNext();)
        {
            masterToken = (MasterToken) iter.next();
            if (masterToken == null)
            {
                continue;
            }
            // Compares long serial numbers exactly. If two keys share a serial, which one is
            // returned depends on the map's iteration order.
            if (masterToken.serialNumber == serialNumber)
            {
                masterToken.toString();
                return masterToken;
            }
        }

        return null;
    }

    /**
     * Rebuilds one service token from its stored entry. It binds the master token found by the
     * entry's id and the first user token whose serial number equals serialNumber. If list holds
     * an equal token, that instance is returned instead of the new one.
     */
    public final ServiceToken resolveEntry(ArrayList<ServiceToken> list, long serialNumber, HeaderData headerData)
    throws IOException {
        // Stays -1 when the id field is missing or unreadable. findById then returns null unless a
        // stored master token has serial number -1.
        long id = -1;
        try
        {
            id = headerData.getLong(idKey);
        }
        catch (Exception ignore)
        {
        }
        // Unlike the id, a missing token string is not caught here. getString throws, and the
        // exception leaves resolveEntry and ends loadState's main path.
        String data = headerData.getString(uriKey);
        // Bad Base64, a short input or a corrupt gzip stream throws from here and likewise
        // propagates to the caller.
        MslEncodedObject mslEncodedObj = decodeBase64Gzip(data);

        MasterToken mToken = findById(id);

        UserIdToken entityAuthData = null;
        // Null here means the service token is built with no user token.
        for (Iterator iter = userTokensByName.values()
                .iterator(); iter.hasNext();)
        {
            // Scans the user tokens in map iteration order. If two share the serial number, the
            // first one met is bound.
            UserIdToken userIdToken = (UserIdToken) iter.next();
            if (userIdToken == null)
            {
                continue;
            }
            if (userIdToken.serialNumber == serialNumber)
            {
                userIdToken.toString();
                entityAuthData = userIdToken;
                break;
            }
        }

        // The master token is chosen by the entry's own id field, not by the group that holds the
        // entry.
        ServiceToken ret = new ServiceToken(session, mslEncodedObj,
                                            mToken, entityAuthData, null);

        // Returning the existing equal instance makes the per-user sets share objects with the
        // master-token groups rather than holding duplicates.
        for (Iterator rit = list.iterator(); rit.hasNext();)
        {
            ServiceToken st = (ServiceToken) rit.next();
            // Matching relies on ServiceToken.equals. In loadState the list is groups, so only
            // tokens bound to both a master token and a user token can be reused.
            if (st.equals(ret))
            {
                return st;
            }
        }

        return ret;
    }

    /**
     * Loads the stored state into the maps and throws IllegalArgumentException on a null snapshot.
     * The sections must be read in this order. Named entries look up master tokens read from
     * entries. Groups look up user tokens read from named entries. Secondary groups reuse the
     * groups list.
     */
    public final synchronized void loadState(SessionMslContext snapshot)
    {
        if (snapshot == null)
        {
            throw new IllegalArgumentException(nullArgMessage);
        }

        // Assigned before the blank check, so the session is replaced even when nothing is stored.
        session = snapshot;
        // The whole stored document is one string preference read under manifestKey, with null
        // passed as the default.
        String text = SharedPrefsUtils.getStringPref(((MslClientConfig) this.mslContext).context,
                PersistedMslStore.manifestKey, null);
        // Returning here leaves every map untouched and sets no active session.
        if (StringUtils.isBlankString(text))
        {
            return;
        }
        try
        {
            // the stored data holds tokens and key material, so only the prefix is logged
            DebugLog.debug(loadLogPrefix);
            // A malformed document throws here and goes straight to the catch block. That block
            // parses the same text again, fails the same way, and swallows the second error, so no
            // session is restored.
            HeaderData root = new HeaderData(new JsonText(new StringReader(text)));
            // A missing section yields null and is skipped. The same holds for every optArray call
            // below.
            JsonArray entriesArray = root.optArray(entriesKey);
            MasterToken masterToken;
            
            if (entriesArray != null)
            {
                for (int index = 0; index < entriesArray.items.size(); index++)
                {
                    // getObject throws if an element is not a JSON object, which aborts the load.
                    HeaderData entry = entriesArray.getObject(index);
                    // Each entry holds the encoded master token under urlKey and its key data
                    // object under dataKey.
                    String data = entry.getString(urlKey);
                    MslEncodedObject mslEncodedObj = decodeBase64Gzip(data);
                    // Tokens are built with this.session, which was assigned from the snapshot
                    // just above.
                    masterToken = new MasterToken(this.session, mslEncodedObj);
                    HeaderData dataHeaderData = entry.getObject(dataKey);
                    // The crypto context is built from the store's mslContext, the snapshot and
                    // this entry's data object. A missing data object makes getObject throw.
                    WidevineCryptoContext widevineCryptoContext = new WidevineCryptoContext(
                                mslContext, this.session,
                                dataHeaderData);
                    // Each master token is keyed to the crypto context built from its data object.
                    cryptoContexts.put(masterToken, widevineCryptoContext);
                    masterToken.toString();
                    widevineCryptoContext.toString();
                }
            }
            // This section must follow entries, because findById below searches only the master
            // tokens already put in cryptoContexts.
            JsonArray namedEntriesArray = root.optArray(namedEntriesKey);
            if (namedEntriesArray != null)
            {
                for (int index = 0; index < namedEntriesArray.items.size(); index++)
                {
                    HeaderData namedEntry = namedEntriesArray.getObject(index);
                    // A missing name leaves null as the map key.
                    String nameStr = namedEntry.optString(nameKey, null);
                    // The path field holds the encoded user token and is required; getString
                    // throws when it is absent.
                    String path = namedEntry.getString(pathKey);
                    MslEncodedObject pathObj = decodeBase64Gzip(path);
                    // getLong throws when the id is absent. That aborts the whole load into the
                    // catch block below.
                    long id = namedEntry.getLong(idKey);
                    // An id that matches no stored master token passes null to the UserIdToken
                    // constructor.
                    masterToken = findById(id);
                    UserIdToken authData = new UserIdToken(pathObj, masterToken, session);
                    authData.toString();
                    // A later entry with the same name replaces the earlier token stored under
                    // that name.
                    userTokensByName.put(nameStr, authData);
                }
            }
            // Each id map entry pairs two longs, read under idKey and valueKey. Either one missing
            // makes getLong throw and ends the load.
            JsonArray idMapArray = root.optArray(idMapKey);
            if (idMapArray != null)
            {
                for (int i = 0; i < idMapArray.items.size(); i++)
                {
                    HeaderData idEntry = idMapArray.getObject(i);
                    Long idVal = idEntry.getLong(idKey);
                    Long valueVal = idEntry.getLong(valueKey);
                    // Both longs are boxed, so they serve as the map key and value.
                    sequenceNumbers.put(idVal, valueVal);
                }
            }
            // Elements of this section are encoded token strings themselves, not objects.
            JsonArray stringArray = root.optArray(stringArrayKey);
            if (stringArray != null)
            {
                for (int i = 0; i < stringArray.items.size(); i++)
                {
                    Object item = stringArray.get(i);
                    // A non-string element raises JSONException with its index, which sends the
                    // load to the catch block.
                    if (!(item instanceof String))
                    {
                        throw new JSONException(indexErrorPrefix + i + errorSuffix);
                    }
                    // Uses the cast string directly. Its Base64 and gzip handling is the same as
                    // for every other stored token.
                    MslEncodedObject stringObj = decodeBase64Gzip((String) item);
                    // These service tokens are bound to neither a master token nor a user token.
                    ServiceToken serviceToken = new ServiceToken(this.session, stringObj, null, null, null);
                    // These tokens go only to serviceTokens, outside any per-master or per-user
                    // set.
                    serviceTokens.add(serviceToken);
                    serviceToken.toString();
                }
            }
            JsonArray groupsArray = root.optArray(groupsKey);
            // Collects tokens bound to both a master token and a user token. resolveEntry later
            // reuses these instances.
            ArrayList groups = new ArrayList();
            if (groupsArray != null)
            {
                for (int i = 0; i < groupsArray.items.size(); i++)
                {
                    HeaderData groupEntry = groupsArray.getObject(i);
                    // Unlike in resolveEntry, a missing id is not caught. getLong throws and ends
                    // the load.
                    Long idVal = groupEntry.getLong(idKey);
                    // A group with no items array gets null here. The size calls that follow then
                    // throw, which the Throwable catch also handles.
                    JsonArray items = groupEntry.optArray(itemsKey);
                    HashSet set = new HashSet(items.items.size());
                    // The set is registered first and filled in place, so the map sees every item
                    // added below.
                    masterSerialServiceTokens.put(idVal, set);
                    for (int j = 0; j < items.items.size(); j++)
                    {
                        HeaderData itemEntry = items.getObject(j);
                        String uri = itemEntry.getString(uriKey);
                        MslEncodedObject uriObj = decodeBase64Gzip(uri);
                        // Stays -1 when the sequence field is missing, so only a user token with
                        // serial -1 can match.
                        long sequence = -1;
                        try
                        {
                            sequence = itemEntry.getLong(sequenceKey);
                        }
                        catch (Exception ignore)
                        {
                        }
                        // Every item in a group uses the group's id, so all of them bind the same
                        // master token, or null when findById finds none.
                        masterToken = findById(idVal.longValue());
                        UserIdToken authDataLocal = null;
                        for (Iterator iter = userTokensByName.values()
                                .iterator(); iter.hasNext();)
                        {
                            UserIdToken authDataV = (UserIdToken) iter.next();
                            if (authDataV == null)
                            {
                                continue;
                            }
                            // Matches the item's sequence against user token serials in map
                            // iteration order, and the first match is bound.
                            if (authDataV.serialNumber == sequence)
                            {
                                authDataV.toString();
                                authDataLocal = authDataV;
                                break;
                            }
                        }
                        ServiceToken serviceToken = new ServiceToken(
                                session, uriObj, masterToken,
                                authDataLocal, null);
                        // Every item goes into the per-master set, whatever it turns out to be
                        // bound to.
                        set.add(serviceToken);
                        // Only tokens bound to both a master token and a user token are added to
                        // groups.
                        if (serviceToken.isMasterTokenBound())
                        {
                            if (serviceToken.isUserIdTokenBound())
                            {
                                groups.add(serviceToken);
                            }
                        }
                    }
                }
            }
            JsonArray secondaryGroupsArray = root.optArray(secondaryGroupsKey);
            if (secondaryGroupsArray != null)
            {
                for (int i = 0; i < secondaryGroupsArray.items.size(); i++)
                {
                    HeaderData secGroupEntry = secondaryGroupsArray.getObject(i);
                    // This value is both the userIdServiceTokens key and, through resolveEntry,
                    // the user token serial that each item binds.
                    Long sequence = secGroupEntry.getLong(sequenceKey);
                    // As with groups, a missing items array throws on the size call below and ends
                    // the load.
                    JsonArray items = secGroupEntry.optArray(itemsKey);
                    HashSet set = new HashSet(items.items.size());
                    // The set is registered before it is filled, as in the groups section, so the
                    // map sees every item added.
                    userIdServiceTokens.put(sequence, set);
                    for (int j = 0; j < items.items.size(); j++)
                    {
                        // resolveEntry reads the master token id from each item itself. A missing
                        // or bad token string there throws out of loadState's try block.
                        HeaderData itemEntry = items.getObject(j);
                        // The entry's sequence value is used as the user token serial number to
                        // bind and match against.
                        ServiceToken serviceToken = resolveEntry(groups, sequence.longValue(), itemEntry);
                        set.add(serviceToken);
                        serviceToken.toString();
                    }
                }
            }
            // The active session is set only when both the latest master token and a user token
            // stored under this name exist.
            String fallback = SharedPrefsUtils.getStringPref(((MslClientConfig) this.mslContext).context,
                    fallbackKey, null);
            if (!StringUtils.isBlankString(fallback))
            {
                // Reached only when every section loaded without an exception. The lookups
                // therefore see the fully rebuilt maps.
                masterToken = getLatestMasterToken();
                UserIdToken authDataSession = getUserIdToken(fallback);
                if (masterToken != null)
                {
                    if (authDataSession != null)
                    {
                        activeSession = new EntityRecord(fallback,
                                masterToken, authDataSession);
                    }
                }
            }
        }
        catch (Throwable throwable)
        {
            // loading failed: restore only the newest master token and the
            // user token stored under the fallback name
            String fallbackPref = SharedPrefsUtils.getStringPref(((MslClientConfig) this.mslContext).context,
                    fallbackKey, null);
            // Entries put into the maps before the failure stay there. A blank fallback name
            // leaves the store in that partial state.
            if (StringUtils.isBlankString(fallbackPref))
            {
                return;
            }

            try
            {
                // Parses the stored text again, because the objects from the first parse were
                // local to the try block.
                HeaderData root = new HeaderData(new JsonText(new StringReader(text)));
                JsonArray entriesArray = root.optArray(entriesKey);
                
                if (entriesArray != null)
                {
                    MasterToken masterToken = null;
                    for (int k = 0; k < entriesArray.items.size(); k++)
                    {
                        // Only the encoded token under urlKey is read. This path builds no crypto
                        // context and puts nothing into cryptoContexts.
                        String data = entriesArray.getObject(k).getString(urlKey);
                        MslEncodedObject mslEncodedObj = decodeBase64Gzip(data);
                        MasterToken newToken = new MasterToken(this.session, mslEncodedObj);
                        // Keeps the newest token. On a tie the earlier entry stays.
                        if (masterToken == null || newToken.isNewerThan(masterToken))
                        {
                            masterToken = newToken;
                        }
                    }
                    // With no entries, or an empty array, masterToken stays null and no session is
                    // set.
                    if (masterToken != null)
                    {
                        JsonArray namedEntriesArray = root.optArray(namedEntriesKey);
                        if (namedEntriesArray != null)
                        {
                            UserIdToken entityAuthData = null;
                            for (int j = 0; j < namedEntriesArray.items.size(); j++)
                            {
                                HeaderData namedEntry = namedEntriesArray.getObject(j);
                                // Unlike the main path, a missing name makes getString throw here.
                                // That ends the fallback without a session.
                                String nameLocal = namedEntry.getString(nameKey);
                                String path = namedEntry.getString(pathKey);
                                // Every entry before the match is fully decoded, so a bad path in
                                // an earlier entry also ends the fallback.
                                MslEncodedObject pathObj = decodeBase64Gzip(path);
                                long id = namedEntry.getLong(idKey);
                                // Both the master token serial and the fallback name must match,
                                // and the first match wins.
                                if (masterToken.serialNumber == id && fallbackPref.equals(nameLocal))
                                {
                                    // The user token is rebuilt against the newest master token
                                    // chosen above, not through findById.
                                    entityAuthData = new UserIdToken(pathObj, masterToken, this.session);
                                    break;
                                }
                            }
                            if (entityAuthData != null)
                            {
                                // This path sets activeSession and nothing else.
                                activeSession = new EntityRecord(fallbackPref, masterToken,
                                        entityAuthData);
                            }
                        }
                    }
                }
            }
            catch (Throwable t2)
            {
            }
        }
    }
    
    /**
     * Base64-decodes the specified string, inflates the result if it starts with the gzip
     * header, and parses the bytes into a MSL encoded object.
     *
     * @param data the Base64-encoded and possibly gzip-compressed string data.
     * @return the MSL encoded object.
     * @throws IOException if the data holds an invalid Base64 character or cannot be inflated.
     */
    public final MslEncodedObject decodeBase64Gzip(final String data) throws IOException {
        // Base64-decode the data.
        byte[] bytes;
        try {
            // Falls back to the platform default charset if the named charset is unsupported.
            bytes = data.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            bytes = data.getBytes();
        }
        // The number of characters to decode, counting the padding and skipped bytes.
        int length = bytes.length;
        if (length > bytes.length) {
            throw new IllegalArgumentException(String.format(lengthErrorFormat, bytes.length, 0, length));
        }
        byte[] b64gz;
        // An empty string skips decoding and passes an empty array to the parser.
        if (length != 0) {
            // Inputs of 1 to 3 bytes are rejected, since a full quad needs four characters.
            if (length < 4) {
                throw new IllegalArgumentException(shortInputMessage + length);
            }
            // Indexed with the unsigned byte value, so the table must hold at least 256 entries.
            byte[] decodabet = Base64Encoder.decodabet;
            // Sized for the largest possible output: 8 input characters give room for 6 bytes.
            // outPos tracks how many bytes are actually written.
            byte[] decoded = new byte[length * 3 / 4];
            byte[] quad = new byte[4];
            // quadPos counts the characters collected for the current quad, from 0 to 4. outPos is
            // the write offset in decoded.
            int quadPos = 0;
            int outPos = 0;
            // Characters left in an unfinished quad when the loop ends are never decoded. A
            // 6-character input with no padding yields only the bytes of its first four
            // characters.
            for (int i = 0; i < length; i++) {
                byte source = bytes[i];
                // The & 0xff turns a negative byte such as 0x80 into index 128 rather than a
                // negative index.
                byte value = decodabet[source & 0xff];
                // Table values below -5 reject the input with the byte and its position. Values
                // from -5 to -2 are skipped. Values of -1 and above are collected into the quad.
                if (value < -5) {
                    throw new IOException(String.format(invalidByteFormat, bytes[i] & 0xff, i));
                }
                if (value >= -1) {
                    // The raw character is stored, not its table value, so decode4to3 receives the
                    // characters themselves.
                    quad[quadPos++] = source;
                    if (quadPos > 3) {
                        // decode4to3's return value advances outPos. The trimming below relies on
                        // it being the number of bytes written.
                        outPos += Base64Encoder.decode4to3(quad, decoded, outPos, 0);
                        // stop after the quad that ends with the '=' padding
                        if (bytes[i] == 61) {
                            // Characters after this quad are never examined, even valid ones.
                            break;
                        }
                        // Starts the next quad. This is reached only when the quad just decoded
                        // did not end in '='.
                        quadPos = 0;
                    }
                }
            }
            // Trims the buffer to the bytes decode4to3 reported. This drops the slack left by
            // padding or skipped characters.
            b64gz = new byte[outPos];
            // Copies only the first outPos bytes, the ones actually written.
            System.arraycopy(decoded, 0, b64gz, 0, outPos);
        } else {
            b64gz = new byte[0];
        }
        
        // Inflate the data if it starts with the gzip magic number.
        if (b64gz.length >= 4 && GZIPInputStream.GZIP_MAGIC == (b64gz[0] & 0xff | b64gz[1] << 8 & 0xff00)) {
            // The inflated stream is copied in 2048-byte chunks until read returns -1.
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream out = null;
            ByteArrayInputStream in = null;
            GZIPInputStream gzip = null;
            try {
                out = new ByteArrayOutputStream();
                in = new ByteArrayInputStream(b64gz);
                // GZIPInputStream reads the gzip header when it is constructed, so a corrupt
                // header throws IOException here. The exception leaves the method after the closes
                // in finally.
                gzip = new GZIPInputStream(in);
                while (true) {
                    int read = gzip.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
                // b64gz is replaced only after the whole stream is read. A failure midway throws
                // before this line.
                b64gz = out.toByteArray();
            } finally {
                // Each close is guarded on its own, so one failure cannot skip the others. A
                // stream still null at that point only raises an exception that is swallowed.
                try {
                    out.close();
                } catch (Exception e) {}
                try {
                    gzip.close();
                } catch (Exception e) {}
                try {
                    in.close();
                } catch (Exception e) {}
            }
        }
        
        // Receives the inflated bytes when the gzip header was present, otherwise the
        // Base64-decoded bytes.
        return encoderContext.parseObject(b64gz);
    }

    /**
     * These static fields are assigned only by initKeys.
     */
    static String loadLogPrefix;
    /**
     * Names the items array inside each entry of the groups and secondary groups sections.
     */
    static String itemsKey;
    /**
     * Names the section whose entries fill masterSerialServiceTokens.
     */
    static String groupsKey;
    /**
     * Names the section whose entries fill userIdServiceTokens through resolveEntry.
     */
    static String secondaryGroupsKey;
    /**
     * Names the encoded master token string in each entries item, in both the main and fallback
     * paths.
     */
    static String urlKey;
    /**
     * Names the encoded service token string read by resolveEntry and by group items.
     */
    static String uriKey;
    /**
     * Names the master token serial in named entries, groups and service token items, and the key
     * in id map entries.
     */
    static String idKey;
    /**
     * Names the user token serial in group items and the key of each secondary groups entry.
     */
    static String sequenceKey;
    /**
     * Names the section that fills sequenceNumbers.
     */
    static String idMapKey;
    /**
     * Names the value paired with each id in the id map section.
     */
    static String valueKey;
    /**
     * Names the section of user tokens, which loadState reads after entries.
     */
    static String namedEntriesKey;
    /**
     * A preference name rather than a JSON key. The name of the user token to make active is read
     * under it.
     */
    static String fallbackKey;
    /**
     * Names the encoded user token string in each named entry.
     */
    static String pathKey;
    /**
     * Names the user token's name in each named entry. This is the key in userTokensByName and the
     * value matched against the fallback name.
     */
    static String nameKey;
    /**
     * Names the section of unbound service token strings.
     */
    static String stringArrayKey;
    /**
     * Names the section of master tokens, which must be loaded before every other section.
     */
    static String entriesKey;
    /**
     * Names the object in each entries item from which the crypto context is built.
     */
    static String dataKey;
    /**
     * A preference name under which the whole stored JSON document is read.
     */
    static String manifestKey;

    /**
     * Placed before the element index in the message of the JSONException thrown for a non-string
     * element.
     */
    static String indexErrorPrefix;
    /**
     * Placed after that index in the same message.
     */
    static String errorSuffix;
    /**
     * Charset used to turn the Base64 text into bytes. If it is unsupported, the platform default
     * is used instead.
     */
    static String charsetName;

    /**
     * Followed by the input length in the exception thrown for inputs of 1 to 3 bytes.
     */
    static String shortInputMessage;
    /**
     * Message of the IllegalArgumentException thrown when loadState gets a null snapshot.
     */
    static String nullArgMessage;
    /**
     * Format string filled with three numbers: the byte count, zero and the length.
     */
    static String lengthErrorFormat;
    
    /**
     * Format string filled with the unsigned value of the rejected byte and its position.
     */
    static String invalidByteFormat;
}
