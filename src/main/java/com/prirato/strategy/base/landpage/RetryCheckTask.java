/*
 * Runs one check on the owner. When no download is pending and the owner's downloadRequired flag
 * is false, it calls launchLandPage. A pending download, or a required one, makes it return
 * without acting. The static phase fields are shared by every instance.
 */
package com.prirato.strategy.base.landpage;

public class RetryCheckTask implements Runnable {
    /**
     * Has no initializer, so it starts at 0, while phase2 starts at 1; both are rewritten on every
     * run.
     */
    public static int phase;
    public final LandPageViewControl owner;
    public static int phase2 = 1;

    public RetryCheckTask(LandPageViewControl landPageViewControl) {
        this.owner = landPageViewControl;
    }

    @Override // java.lang.Runnable
    public void run() {
        int i10 = phase;
        int i11 = i10 & 0x7d;
        int i12 = (i10 ^ 0x7d | i11) << 1;
        int i13 = -((i10 | 0x7d) & ~i11);
        int i14 = (i12 & i13) + (i13 | i12);
        phase2 = i14 % 128;
        int i15 = i14 % 2;
        // A pending download skips everything down to the final counter update, so no launch
        // happens.
        if (!LandPageViewControl.hasPendingDownload(this.owner)) {
            int i16 = phase2;
            int i17 = i16 & 0x63;
            int i18 = i17 + (i16 ^ 0x63 | i17);
            phase = i18 % 128;
            LandPageViewControl landPageViewControl;
            launch:
            {
                if (i18 % 2 == 0) {
                    landPageViewControl = this.owner;
                    // A required download returns early; only a non-required one reaches
                    // launchLandPage.
                    if (!landPageViewControl.downloadRequired) {
                        break launch;
                    }
                } else {
                    landPageViewControl = this.owner;
                    boolean downloadRequired = landPageViewControl.downloadRequired;
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable th) {
                        throw th;
                    }
                    if (!downloadRequired) {
                        break launch;
                    }
                }
                int i19 = phase + 68;
                int i20 = ((i19 | 0xffffffff) << 1) - ~i19;
                phase2 = i20 % 128;
                int i21 = i20 % 2;
                int i22 = phase2 + 74 - 1;
                phase = i22 % 128;
                int i23 = i22 % 2;
                return;
            }
            // The owner reference is the one held in landPageViewControl, which both parity
            // branches set to this.owner.
            LandPageViewControl.launchLandPage(landPageViewControl);
            int i24 = phase;
            int i25 = i24 & 0x5b;
            int i26 = 0x5b ^ i24 | i25;
            int i27 = (i25 & i26) + (i26 | i25);
            phase2 = i27 % 128;
            if (i27 % 2 != 0) {
                return;
            }
            try {
                ((RetryCheckTask) null).superHashCode();
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i28 = phase2 + 74 - 1;
        phase = i28 % 128;
        int i29 = i28 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
