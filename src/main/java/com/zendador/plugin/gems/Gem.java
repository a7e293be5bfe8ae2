package com.zendador.plugin.gems;

import com.zendador.plugin.abilities.GemAbility;

import org.bukkit.inventory.ItemStack;

/**
 * Represents a gem with type, tier, ability, and item data
 */
public class Gem {
    
    /**
     * Type and tier must be non-null: hashCode and getDisplayName dereference them.
     */
    private final GemType type;
    private final GemTier tier;
    private final GemAbility ability;
    private final ItemStack itemStack;

    /**
     * Create a new gem instance
     * 
     * @param type The gem type
     * @param tier The gem tier
     * @param ability The gem's ability
     * @param itemStack The ItemStack representation
     */
    public Gem(GemType type, GemTier tier, GemAbility ability, ItemStack itemStack) {
        this.type = type;
        this.tier = tier;
        this.ability = ability;
        this.itemStack = itemStack;
    }

    /**
     * Get the gem type
     * 
     * @return The type of gem this is
     */
    public GemType getType() {
        return type;
    }

    /**
     * Get the gem tier
     * 
     * @return The power tier of this gem
     */
    public GemTier getTier() {
        return tier;
    }

    /**
     * Get the gem's ability
     * 
     * @return The ability this gem provides
     */
    public GemAbility getAbility() {
        return ability;
    }

    /**
     * Get the ItemStack representation
     * 
     * @return A clone of the gem's ItemStack
     */
    public ItemStack getItemStack() {
        // Returns a copy, so callers can change the returned stack without altering the stack this
        // gem keeps.
        return itemStack.clone();
    }

    /**
     * Get the display name of this gem
     * 
     * @return The formatted display name
     */
    public String getDisplayName() {
        // For example, POLISHED RUBY gives "Polished" in white, a space, then "Ruby" in red.
        return tier.getColoredName() + " " + type.getColoredName();
    }

    /**
     * Get the power level of this gem
     * 
     * @return The power level multiplier
     */
    public float getPowerLevel() {
        return tier.getPowerMultiplier();
    }

    /**
     * Get the duration multiplier for this gem
     * 
     * @return The duration multiplier
     */
    public float getDurationMultiplier() {
        return tier.getDurationMultiplier();
    }

    /**
     * Check if this gem can be upgraded
     * 
     * @return true if the gem can be upgraded to a higher tier
     */
    public boolean canUpgrade() {
        return tier.hasNextTier();
    }

    /**
     * Get the next tier for this gem
     * 
     * @return The next tier, or current tier if at max
     */
    public GemTier getNextTier() {
        // At the top tier this returns the same tier, so use canUpgrade to detect the maximum.
        return tier.getNextTier();
    }

    /**
     * Check if this gem equals another gem
     * 
     * @param obj The object to compare
     * @return true if both gems have the same type and tier
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        
        Gem gem = (Gem) obj;
        // Ability and item stack are ignored: two gems of the same type and tier are equal even if
        // their stacks differ.
        return type == gem.type && tier == gem.tier;
    }

    /**
     * Get hash code for this gem
     * 
     * @return Hash code based on type and tier
     */
    @Override
    public int hashCode() {
        // Uses only type and tier, matching equals.
        return type.hashCode() * 31 + tier.hashCode();
    }

    /**
     * Get string representation of this gem
     * 
     * @return String representation
     */
    @Override
    public String toString() {
        // For example, "Gem{type=RUBY, tier=REFINED, power=2.0}".
        return String.format("Gem{type=%s, tier=%s, power=%.1f}", 
                type.name(), tier.name(), getPowerLevel());
    }
}
