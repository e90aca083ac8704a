package unnamed;

/**
 * Whether the card's storage capacitor, charged by the phone's field (a source of sourceV behind
 * sourceOhm), carries a panel refresh. The refresh draws the profile's power through a converter
 * of efficiency powerEff and the board cuts off below powerCutV. The score is the energy left
 * above the cut-off at the end, in µJ; negative, the energy that was missing.
 */
public class PowerScorer {
    /**
     * Integration step in the unit of sampleInterval: 0.01 gives 10 steps per profile sample.
     */
    private static final double STEP = 0.001;

    public static int computeScore(double[] profile, double sourceV, int sourceOhm, double capValue,
                                   double powerCutV, double powerEff, double sampleInterval) {
        // Energy still held at the cut-off voltage, ½CV²; only energy above it is usable.
        double cutEnergy = 0.5 * capValue * powerCutV * powerCutV;
        double v = sourceV;
        double energy = 0.5 * capValue * v * v;
        double missing = 0;
        // A source below the cut-off cannot even reach it, so the gap counts as missing from the
        // start.
        if (energy < cutEnergy) {
            missing = cutEnergy - energy;
            energy = cutEnergy;
            v = powerCutV;
        }
        int steps = (int) Math.round(sampleInterval / STEP);
        for (double power : profile) {
            for (int i = 0; i < steps; i++) {
                // Current through the source resistance, (sourceV - v) / sourceOhm, times v is the
                // charging power. There is no charging when sourceOhm is 0 or the capacitor is at
                // or above sourceV.
                double charge = sourceOhm > 0 && sourceV > v ? (sourceV - v) / sourceOhm * v * STEP : 0;
                // The load takes power / powerEff: at efficiency 0.8, drawing 1 W takes 1.25 W
                // from the capacitor.
                energy += charge - power / powerEff * STEP;
                // A step that drops below the cut-off adds its deficit to missing, and the next
                // step continues from the cut-off.
                if (energy < cutEnergy) {
                    missing += cutEnergy - energy;
                    energy = cutEnergy;
                }
                // The voltage never exceeds the higher of sourceV and powerCutV, and the energy is
                // capped to match.
                v = Math.min(Math.sqrt(2 * energy / capValue), Math.max(sourceV, powerCutV));
                energy = Math.min(energy, 0.5 * capValue * v * v);
            }
        }
        // Joules to µJ. Any shortfall makes the score negative, however much energy is left later.
        // Example: 0.1 F at 5 V with a 3 V cut-off and no load scores (1.25 - 0.45) * 1e6 =
        // 800000.
        return (int) Math.round((missing > 0 ? -missing : energy - cutEnergy) * 1e6);
    }

    /**
     * Maps a score to 0..100 as the refresh check does: above half the best score 70..100, up to
     * half 40..70, and from 0 down to the worst score 40..0.
     */
    public static int toPercentage(int score, int bestScore, int worstScore) {
        double percentage;
        if (score > 0) {
            double r = (double) score / bestScore;
            // Example with bestScore 1000: 750 gives 85, 250 gives 55, and 1000 gives 100.
            percentage = r > 0.5 ? 100 * (0.7 + (r - 0.5) / 0.5 * 0.3) : 100 * (0.4 + r / 0.5 * 0.3);
        } else {
            // Zero and below: 0 gives 40. With worstScore -500, -250 gives 20 and -500 gives 0.
            percentage = 100 * (0.4 - (double) score / worstScore * 0.4);
        }
        // Clamped to 0..100 and truncated, so 84.9 becomes 84.
        return (int) Math.max(0, Math.min(100, percentage));
    }
}
