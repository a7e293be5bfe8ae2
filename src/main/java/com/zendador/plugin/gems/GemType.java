package com.zendador.plugin.gems;

import org.bukkit.ChatColor;
import org.bukkit.Material;

/**
 * Represents the different types of gems available in the plugin
 */
public enum GemType {
    
    /**
     * Materials and colors are shared between types: RUBY and GARNET both use RED_DYE, ONYX and
     * OBSIDIAN_GEM both use BLACK_DYE, and EMERALD and PERIDOT are both GREEN. The base material
     * or color alone cannot tell two types apart. PlayerListener's jump trigger matches substrings
     * of these constant names, so renaming a constant changes which types react.
     */
    RUBY("Ruby", Material.RED_DYE, ChatColor.RED, "Fire-based abilities and enhancements"),
    SAPPHIRE("Sapphire", Material.BLUE_DYE, ChatColor.BLUE, "Water-based abilities and protection"),
    EMERALD("Emerald", Material.GREEN_DYE, ChatColor.GREEN, "Nature-based abilities and growth"),
    TOPAZ("Topaz", Material.YELLOW_DYE, ChatColor.YELLOW, "Lightning-based abilities and speed"),
    AMETHYST("Amethyst", Material.PURPLE_DYE, ChatColor.LIGHT_PURPLE, "Dark magic and soul manipulation"),
    DIAMOND_CRYSTAL("Diamond Crystal", Material.WHITE_DYE, ChatColor.WHITE, "Light magic and purification"),
    ONYX("Onyx", Material.BLACK_DYE, ChatColor.DARK_GRAY, "Death magic and necromancy"),
    AQUAMARINE("Aquamarine", Material.LIGHT_BLUE_DYE, ChatColor.AQUA, "Ice abilities and frost magic"),
    PERIDOT("Peridot", Material.LIME_DYE, ChatColor.GREEN, "Earth magic and stone manipulation"),
    CITRINE("Citrine", Material.ORANGE_DYE, ChatColor.GOLD, "Solar energy and healing"),
    MOONSTONE("Moonstone", Material.LIGHT_GRAY_DYE, ChatColor.GRAY, "Lunar magic and illusions"),
    BLOODSTONE("Bloodstone", Material.BROWN_DYE, ChatColor.DARK_RED, "Life force and vitality"),
    OPAL("Opal", Material.PINK_DYE, ChatColor.LIGHT_PURPLE, "Multi-elemental magic"),
    GARNET("Garnet", Material.RED_DYE, ChatColor.DARK_RED, "Strength and endurance"),
    JADE("Jade", Material.GREEN_DYE, ChatColor.DARK_GREEN, "Balance and harmony"),
    TURQUOISE("Turquoise", Material.CYAN_DYE, ChatColor.DARK_AQUA, "Air magic and wind control"),
    OBSIDIAN_GEM("Obsidian Gem", Material.BLACK_DYE, ChatColor.BLACK, "Void magic and dimension control"),
    QUARTZ("Quartz", Material.WHITE_DYE, ChatColor.WHITE, "Energy amplification and focus"),
    TANZANITE("Tanzanite", Material.BLUE_DYE, ChatColor.DARK_BLUE, "Astral projection and telepathy"),
    ALEXANDRITE("Alexandrite", Material.PURPLE_DYE, ChatColor.DARK_PURPLE, "Time manipulation and foresight");

    /**
     * The display name can differ from the constant, e.g. DIAMOND_CRYSTAL shows as "Diamond
     * Crystal".
     */
    private final String displayName;
    private final Material baseMaterial;
    private final ChatColor color;
    private final String description;

    /**
     * Creates a new gem type
     * 
     * @param displayName The display name of the gem
     * @param baseMaterial The base Minecraft material for the gem
     * @param color The Bukkit ChatColor for the gem
     * @param description Description of the gem's primary magical theme
     */
    GemType(String displayName, Material baseMaterial, ChatColor color, String description) {
        this.displayName = displayName;
        this.baseMaterial = baseMaterial;
        this.color = color;
        this.description = description;
    }

    /**
     * Gets the display name of the gem
     * 
     * @return The display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the base material for the gem
     * 
     * @return The Minecraft Material
     */
    public Material getBaseMaterial() {
        return baseMaterial;
    }

    /**
     * Gets the color of the gem
     * 
     * @return The Bukkit ChatColor
     */
    public ChatColor getColor() {
        return color;
    }

    /**
     * Gets the description of the gem's magical theme
     * 
     * @return The gem description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the colored display name for messages
     * 
     * @return The gem name with color formatting
     */
    public String getColoredName() {
        // For example, DARK_GRAY followed by "Onyx".
        return color + displayName;
    }
}
