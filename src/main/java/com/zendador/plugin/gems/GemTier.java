package com.zendador.plugin.gems;

import org.bukkit.ChatColor;

/**
 * Represents the tier/power level of a gem
 */
public enum GemTier {
    
    /**
     * Declaration order is the upgrade order, because getNextTier and hasNextTier step by ordinal,
     * not by level. Each level equals ordinal + 1. Power rises by 0.5 per tier until TRANSCENDENT,
     * which adds 1.0 (5.0 to 6.0). Duration is always half of power.
     */
    ROUGH(1, "Rough", ChatColor.GRAY, 1.0f, 0.5f),
    POLISHED(2, "Polished", ChatColor.WHITE, 1.5f, 0.75f),
    REFINED(3, "Refined", ChatColor.GREEN, 2.0f, 1.0f),
    PRISTINE(4, "Pristine", ChatColor.BLUE, 2.5f, 1.25f),
    FLAWLESS(5, "Flawless", ChatColor.LIGHT_PURPLE, 3.0f, 1.5f),
    PERFECT(6, "Perfect", ChatColor.YELLOW, 3.5f, 1.75f),
    LEGENDARY(7, "Legendary", ChatColor.GOLD, 4.0f, 2.0f),
    MYTHICAL(8, "Mythical", ChatColor.RED, 4.5f, 2.25f),
    DIVINE(9, "Divine", ChatColor.AQUA, 5.0f, 2.5f),
    TRANSCENDENT(10, "Transcendent", ChatColor.DARK_PURPLE, 6.0f, 3.0f);

    private final int level;
    /**
     * getName returns this display text. Enum.name() still returns the constant, e.g. "ROUGH",
     * which Gem.toString uses.
     */
    private final String name;
    private final ChatColor color;
    private final float powerMultiplier;
    private final float durationMultiplier;

    /**
     * Creates a new gem tier
     * 
     * @param level The tier level (1-10)
     * @param name The display name
     * @param color The tier color
     * @param powerMultiplier The power multiplier for abilities
     * @param durationMultiplier The duration multiplier for effects
     */
    GemTier(int level, String name, ChatColor color, float powerMultiplier, float durationMultiplier) {
        this.level = level;
        this.name = name;
        this.color = color;
        this.powerMultiplier = powerMultiplier;
        this.durationMultiplier = durationMultiplier;
    }

    /**
     * Gets the tier level
     * 
     * @return The level (1-10)
     */
    public int getLevel() {
        return level;
    }

    /**
     * Gets the tier name
     * 
     * @return The display name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the tier color
     * 
     * @return The Bukkit ChatColor
     */
    public ChatColor getColor() {
        return color;
    }

    /**
     * Gets the power multiplier
     * 
     * @return The power multiplier for abilities
     */
    public float getPowerMultiplier() {
        return powerMultiplier;
    }

    /**
     * Gets the duration multiplier
     * 
     * @return The duration multiplier for effects
     */
    public float getDurationMultiplier() {
        return durationMultiplier;
    }

    /**
     * Gets the colored tier name
     * 
     * @return The tier name with color formatting
     */
    public String getColoredName() {
        // A ChatColor's string form is its formatting code, so GOLD + "Legendary" shows a gold
        // name.
        return color + name;
    }

    /**
     * Gets a tier from its level
     * 
     * @param level The tier level (1-10)
     * @return The corresponding tier, or ROUGH if invalid level
     */
    public static GemTier fromLevel(int level) {
        // Searches by level, not ordinal. Any level outside 1-10, including 0 and negatives, falls
        // back to ROUGH instead of failing.
        for (GemTier tier : values()) {
            if (tier.level == level) {
                return tier;
            }
        }
        return ROUGH;
    }

    /**
     * Gets the next tier in progression
     * 
     * @return The next tier, or current tier if at max
     */
    public GemTier getNextTier() {
        // For TRANSCENDENT (ordinal 9 of 10 values) this is false and the tier returns itself.
        if (this.ordinal() < values().length - 1) {
            return values()[this.ordinal() + 1];
        }
        return this;
    }

    /**
     * Checks if this tier can be upgraded
     * 
     * @return true if there's a next tier available
     */
    public boolean hasNextTier() {
        return this.ordinal() < values().length - 1;
    }
}
