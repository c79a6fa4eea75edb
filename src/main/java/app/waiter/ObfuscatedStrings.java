/*
 * Maps an input string to another of equal length by XORing each character with the entry at the
 * same index of a shared static key table.
 */
package app.waiter;

public final class ObfuscatedStrings implements StateChangeListenerType
{
    public static char[] array;
    
    public static String xorDecode(final String s) {
        // the key table is built once and then XORed onto each character
        if (ObfuscatedStrings.array == null) {
            // The table is filled on the first call and kept for later calls. Inputs longer than
            // 32767 characters would index past its end.
            ObfuscatedStrings.array = new char[32767];
            int key = 3;
            for (int j = 0; j < 32767; ++j) {
                key = (key + (key ^ j) + 45) % 63;
                ObfuscatedStrings.array[j] = (char)key;
            }
        }
        
        final char[] decoded = new char[s.length()];
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < s.length(); ++i) {
            decoded[i] += (char)(charArray[i] ^ ObfuscatedStrings.array[i]);
        }
        return new String(decoded);
    }
    
}
