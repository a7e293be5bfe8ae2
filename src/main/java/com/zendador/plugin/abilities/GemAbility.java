package com.zendador.plugin.abilities;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Base class for gem abilities with magical enhancement effects
 */
public abstract class GemAbility {
    
    /**
     * All four fields are final and fixed at construction; subclasses pass them through super()
     * and read them directly.
     */
    protected final String name;
    protected final String description;
    /**
     * Stored as given; nothing here rejects zero or negative values.
     */
    protected final int cooldownSeconds;
    /**
     * Every ability in abilities.impl passes true here.
     */
    protected final boolean isPassive;
    
    public GemAbility(String name, String description, int cooldownSeconds, boolean isPassive) {
        this.name = name;
        this.description = description;
        this.cooldownSeconds = cooldownSeconds;
        this.isPassive = isPassive;
    }
    
    /**
     * Activates the ability for a player
     * @param player The player using the ability
     * @param powerLevel The current power level
     * @param durationMultiplier Duration multiplier based on power
     */
    public abstract void activate(Player player, float powerLevel, float durationMultiplier);
    
    /**
     * Deactivates the ability for a player
     * @param player The player to deactivate the ability for
     */
    public abstract void deactivate(Player player);
    
    /**
     * Enhances a tool based on the ability's magical properties
     * @param player The player using the tool
     * @param tool The tool to enhance
     * @param powerLevel The current power level
     * @return The enhanced tool
     */
    public ItemStack enhanceTool(Player player, ItemStack tool, float powerLevel) {
        // Default implementation - subclasses should override for weapon enhancement
        return tool;
    }
    
    /**
     * Enhances armor based on the ability's magical properties
     * @param player The player wearing the armor
     * @param armor The armor piece to enhance
     * @param powerLevel The current power level
     * @return The enhanced armor
     */
    public ItemStack enhanceArmor(Player player, ItemStack armor, float powerLevel) {
        // Default implementation - subclasses should override for armor enhancement
        return armor;
    }
    
    /**
     * Called periodically while the ability is active for magical field effects
     * @param player The player using the ability
     * @param powerLevel The current power level
     */
    public void onTick(Player player, float powerLevel) {
        // Default implementation does nothing - subclasses can override for magical upkeep
    }
    
    /**
     * Checks if the ability can be activated by the player
     * @param player The player trying to activate the ability
     * @return true if the ability can be activated
     */
    public boolean canActivate(Player player) {
        // The default sets no condition; a subclass overrides this to restrict activation.
        return true;
    }
    
    /**
     * Gets the ability name
     * @return The ability name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Gets the ability description
     * @return The ability description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Gets the ability cooldown in seconds
     * @return The cooldown in seconds
     */
    public int getCooldownSeconds() {
        return cooldownSeconds;
    }
    
    /**
     * Gets whether the ability is passive
     * @return true if passive, false if manual activation
     */
    public boolean isPassive() {
        return isPassive;
    }
    
    /**
     * Gets the display name with color codes
     * @return The colored display name
     */
    public String getDisplayName() {
        // §6 switches to gold and §r resets formatting, so any text appended after the name is not
        // gold.
        return "§6" + name + "§r"; // Default gold color
    }
}
