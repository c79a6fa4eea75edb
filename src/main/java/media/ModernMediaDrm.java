/*
 * Keeps the inherited opening and only swaps release for close when the session ends.
 */
package media;

import java.util.UUID;

/** A MediaDrm closed with close(), from API 28 on. */
public class ModernMediaDrm extends LegacyMediaDrm {
    public ModernMediaDrm(final UUID scheme) {
        super(scheme);
    }

    @Override
    public void close() {
        this.mediaDrm.close();
    }
}
