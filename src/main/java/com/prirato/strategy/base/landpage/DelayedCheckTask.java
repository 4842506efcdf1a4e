/*
 * Polls the owner's loading state. While isLoading is true, each run schedules another check 100
 * ms later through scheduleCheck. The first run that finds loading finished schedules nothing,
 * which ends the polling. The static phase counter is shared by all instances.
 */
package com.prirato.strategy.base.landpage;

public class DelayedCheckTask implements Runnable {
    public final LandPageViewControl owner;
    /**
     * Static and shared by every DelayedCheckTask; each run rewrites a value derived from it, and
     * that value's parity picks a branch.
     */
    public static int phase = 1;

    public DelayedCheckTask(LandPageViewControl landPageViewControl) {
        this.owner = landPageViewControl;
    }

    /**
     * Makes one check per run. If loading never finishes, the rescheduling continues indefinitely.
     */
    @Override // java.lang.Runnable
    public void run() {
        int i10 = phase;
        int i11 = i10 & 0x73;
        int i12 = ((i10 ^ 0x73 | i11) << 1) - ((i10 | 0x73) & ~i11);
        int i13 = i12 % 128;
        check:
        {
            if (i12 % 2 != 0) {
                boolean isLoading = LandPageViewControl.isLoading(this.owner);
                int i14;
                try {
                    ((DelayedCheckTask) null).superHashCode();
                    i14 = !isLoading ? 0 : 1;
                } catch (Throwable th) {
                    throw th;
                }
                // Not loading: leave the check block without scheduling again.
                if (i14 == 0) {
                    break check;
                }
            } else if (!LandPageViewControl.isLoading(this.owner)) {
                break check;
            }
            // still loading: check again shortly
            LandPageViewControl.scheduleCheck(this.owner, 100L);
            int i15 = phase;
            int i16 = i15 & 9;
            int i17 = i16 + (i15 ^ 9 | i16);
            int i18 = i17 % 128;
            int i19 = i17 % 2;
        }
        int i20 = phase;
        int i21 = i20 & 0x51;
        int i22 = i20 ^ 0x51 | i21;
        int i23 = (i21 & i22) + (i22 | i21);
        int i24 = i23 % 128;
        int i25 = i23 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
