/*
 * Immutable set of three resource amounts, held as doubles so that scaled costs keep their
 * fractions until they are turned into whole item counts.
 */
package com.lorvolia.mod.world.inventory.recipes.base;

public record BaseRepairResources(double splitLogs, double stonePebbles, double scrapMetal) {
    public static final BaseRepairResources EMPTY = new BaseRepairResources(0.0D, 0.0D, 0.0D);

    public BaseRepairResources add(BaseRepairResources other) {
        return new BaseRepairResources(
                this.splitLogs + other.splitLogs,
                this.stonePebbles + other.stonePebbles,
                this.scrapMetal + other.scrapMetal
        );
    }

    /**
     * No clamping happens here, so a component can go negative until clampPositive is applied.
     */
    public BaseRepairResources subtract(BaseRepairResources other) {
        return new BaseRepairResources(
                this.splitLogs - other.splitLogs,
                this.stonePebbles - other.stonePebbles,
                this.scrapMetal - other.scrapMetal
        );
    }

    /**
     * Scales without rounding, leaving the choice of floor or ceiling to the caller.
     */
    public BaseRepairResources multiply(double multiplier) {
        return new BaseRepairResources(
                this.splitLogs * multiplier,
                this.stonePebbles * multiplier,
                this.scrapMetal * multiplier
        );
    }

    /**
     * Raises each negative component to zero on its own and leaves positive ones unchanged.
     */
    public BaseRepairResources clampPositive() {
        return new BaseRepairResources(
                Math.max(0.0D, this.splitLogs),
                Math.max(0.0D, this.stonePebbles),
                Math.max(0.0D, this.scrapMetal)
        );
    }

    public int splitLogCount() {
        return ceilPositive(this.splitLogs);
    }

    public int stonePebbleCount() {
        return ceilPositive(this.stonePebbles);
    }

    public int scrapMetalCount() {
        return ceilPositive(this.scrapMetal);
    }

    /**
     * Rounds up, so 2.1 split logs need 3, and any amount at or below zero yields 0.
     */
    private static int ceilPositive(double value) {
        if (value <= 0.0D) {
            return 0;
        }

        return (int) Math.ceil(value);
    }
}
