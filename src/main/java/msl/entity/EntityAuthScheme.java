/*
 * Named entity authentication schemes, each carrying encrypted and authenticated flags and
 * registered by name in a shared static map when constructed. The static block builds the fixed
 * set of nine, keeping three as named constants used by the factories and data classes. Equality,
 * hashing and toString use only the name.
 */
package msl.entity;

import java.util.HashMap;

public class EntityAuthScheme {
    /**
     * Declared before the static block, so the map exists when the constructors called there
     * register into it.
     */
    public static final HashMap schemesByName = new HashMap();
    public static final EntityAuthScheme sessionScheme;
    public static final EntityAuthScheme defaultScheme;
    public static final EntityAuthScheme anonymousScheme;

    static {
        new EntityAuthScheme(StandardAuthData.decodeString(""), true, true);
        new EntityAuthScheme(StandardAuthData.decodeString(""), true, true);
        new EntityAuthScheme(StandardAuthData.decodeString(""), false, true);
        sessionScheme = new EntityAuthScheme(StandardAuthData.decodeString(""), false, true);
        defaultScheme = new EntityAuthScheme(StandardAuthData.decodeString(""), false, true);
        anonymousScheme = new EntityAuthScheme(StandardAuthData.decodeString(""), false, false);
        new EntityAuthScheme(StandardAuthData.decodeString(""), false, false);
        new EntityAuthScheme(StandardAuthData.decodeString(""), false, false);
        new EntityAuthScheme(StandardAuthData.decodeString(""), false, false);
    }

    public EntityAuthScheme(String schemeName, boolean encrypted, boolean authenticated) {
        this.schemeName = schemeName;
        this.encrypted = encrypted;
        this.authenticated = authenticated;

        // Register the scheme under its name.
        synchronized (schemesByName) {
            // A later scheme with the same name replaces the earlier one in the map.
            schemesByName.put(schemeName, this);
        }
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final String getSchemeName() {
        return schemeName;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EntityAuthScheme)) {
            return false;
        }

        EntityAuthScheme auth = (EntityAuthScheme) other;
        // Compared by name alone, matching both hashCode and the map key.
        return schemeName.equals(auth.schemeName);
    }

    @Override
    public final int hashCode() {
        return schemeName.hashCode();
    }

    @Override
    public final String toString() {
        return schemeName;
    }

    public final boolean encrypted;
    public final boolean authenticated;
    public final String schemeName;

}
