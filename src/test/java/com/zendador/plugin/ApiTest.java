/*
 * Exercises what the plugin offers through ZendaDorPlugin.getInstance(). This covers the gem
 * manager's lookups, upgrades and active-gem tracking, the ten-step tier table, the ability
 * manager's cooldown rules, and the static helpers in ItemUtils and EffectUtils. The managers are
 * fetched from the singleton before each test, so the tests also show that it returns working
 * managers. Config values are changed with set in the middle of a test, and the following
 * assertions expect the next call to see them.
 */
package com.zendador.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendador.plugin.gems.Gem;
import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;
import com.zendador.plugin.managers.AbilityManager;
import com.zendador.plugin.managers.GemManager;
import com.zendador.plugin.utils.EffectUtils;
import com.zendador.plugin.utils.ItemUtils;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What other plugins reach through ZendaDorPlugin.getInstance(), and the rules under it.
 */
class ApiTest extends ServerTest {

    /**
     * Player and the two managers are fetched again before every test, once the player has joined.
     */
    private Player steve;
    private GemManager gems;
    private AbilityManager abilities;

    @BeforeEach
    void joinSteve() {
        steve = join("Steve", false);
        gems = ZendaDorPlugin.getInstance().getGemManager();
        abilities = ZendaDorPlugin.getInstance().getAbilityManager();
    }

    @Test
    void gemManagerLooksUpAndTracksGems() {
        // getGem hands out one shared instance per type and tier: identifying the item built for
        // the same pair yields the very same object.
        Gem ruby = gems.getGem(GemType.RUBY, GemTier.LEGENDARY);
        assertSame(ruby, gems.identifyGem(gems.getGemItem(GemType.RUBY, GemTier.LEGENDARY)));
        // GARNET reports Flame Mastery, the same name the ruby activation prints in the ability
        // tests.
        assertEquals("Flame Mastery", gems.getAbility(GemType.GARNET).getName());
        // Each tier holds 20 gems, one per type that /gem list shows.
        assertEquals(20, gems.getGemsByTier(GemTier.DIVINE).size());
        assertEquals(GemTier.DIVINE, gems.createRandomGem(GemTier.DIVINE).getTier());
        // Upgrading steps one tier up, here LEGENDARY to MYTHICAL, and returns the shared
        // instance; at TRANSCENDENT there is no next tier and it returns null.
        assertSame(gems.getGem(GemType.RUBY, GemTier.MYTHICAL), gems.upgradeGem(ruby));
        assertNull(gems.upgradeGem(gems.getGem(GemType.RUBY, GemTier.TRANSCENDENT)));

        set("gems.activation-delay", 0);
        gems.setActiveGem(steve, ruby);
        assertSame(ruby, gems.getActiveGem(steve));
        assertTrue(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        gems.removeActiveGem(steve);
        assertFalse(gems.hasActiveGem(steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
    }

    @Test
    void identifyGemRejectsWhatIsNoGem() {
        // Null, air, a plain dye and a gem fragment all identify as no gem.
        assertNull(gems.identifyGem(null));
        assertNull(gems.identifyGem(new ItemStack(Material.AIR)));
        assertNull(gems.identifyGem(new ItemStack(Material.RED_DYE)));
        assertNull(gems.identifyGem(ItemUtils.createGemFragment(GemType.RUBY, GemTier.ROUGH)));
    }

    @Test
    void tierTableKeepsItsOrder() {
        // Walks up from ROUGH nine times, checking levels 1 to 9 and a next tier at each step. It
        // ends at TRANSCENDENT, level 10, whose next tier is itself.
        GemTier tier = GemTier.ROUGH;
        for (int level = 1; level < 10; level++) {
            assertEquals(level, tier.getLevel());
            assertTrue(tier.hasNextTier());
            tier = tier.getNextTier();
        }
        assertEquals(GemTier.TRANSCENDENT, tier);
        assertFalse(tier.hasNextTier());
        assertSame(tier, tier.getNextTier());
        assertEquals(6.0f, tier.getPowerMultiplier());
        assertEquals(GemTier.FLAWLESS, GemTier.fromLevel(5));
        // Levels outside 1..10, such as 0 and 11, fall back to ROUGH instead of failing.
        assertEquals(GemTier.ROUGH, GemTier.fromLevel(0));
        assertEquals(GemTier.ROUGH, GemTier.fromLevel(11));
    }

    @Test
    void abilityCooldownIsTheLargerOfTheAbilitysAndTheGlobal() {
        Gem ruby = gems.getGem(GemType.RUBY, GemTier.ROUGH);
        assertTrue(abilities.activateAbility(steve, ruby));
        assertTrue(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        // The repeated activation is refused with a 29 or 30 second message; the range allows for
        // the clock moving between the two calls.
        assertFalse(abilities.activateAbility(steve, ruby));
        assertTrue(said(steve).matches("(?s).*Ability is on cooldown! Wait (29|30) seconds."), said(steve));

        set("abilities.global-cooldown", 60);
        // With a 60-second global cooldown, the ruby's remaining time exceeds 59000 ms, above its
        // own 30 seconds, so the larger value wins.
        assertTrue(abilities.getRemainingCooldown(steve, ruby) > 59_000);
        set("abilities.global-cooldown", 5);
        Gem moonstone = gems.getGem(GemType.MOONSTONE, GemTier.ROUGH);
        // Only the ruby was activated, yet with the global cooldown at 5 seconds the test expects
        // moonstone to report just under 20000 ms remaining.
        long remaining = abilities.getRemainingCooldown(steve, moonstone);
        assertTrue(remaining > 19_000 && remaining <= 20_000, String.valueOf(remaining));

        // Forcing the activation applies moonstone's jump boost while the cooldown checked above
        // still runs.
        abilities.forceActivateAbility(steve, moonstone);
        assertTrue(steve.hasPotionEffect(PotionEffectType.JUMP_BOOST));
        abilities.clearAllCooldowns();
        assertFalse(abilities.isOnCooldown(steve, ruby));

        set("abilities.enabled", false);
        // With abilities disabled, activation is refused and starts no cooldown, yet the repeating
        // task still reports itself running.
        assertFalse(abilities.activateAbility(steve, ruby));
        assertFalse(abilities.isOnCooldown(steve, ruby));
        assertTrue(abilities.getTaskInfo().matches("Ability task running \\(ID: \\d+\\)"));
    }

    @Test
    void gemItemsReadBack() {
        ItemStack item = ItemUtils.createGemItem(GemType.DIAMOND_CRYSTAL, GemTier.PRISTINE);
        assertEquals(Material.QUARTZ, item.getType());
        assertTrue(ItemUtils.isGem(item));
        assertEquals(GemType.DIAMOND_CRYSTAL, ItemUtils.getGemType(item));
        assertEquals(GemTier.PRISTINE, ItemUtils.getGemTier(item));
        // The custom model data and the single UNBREAKING 1 enchantment are what this type and
        // tier's item carries.
        assertEquals(503, item.getItemMeta().getCustomModelData());
        assertEquals(Map.of(Enchantment.UNBREAKING, 1), item.getItemMeta().getEnchants());
        assertTrue(ItemUtils.areGemsEqual(item, ItemUtils.createGemItem(GemType.DIAMOND_CRYSTAL, GemTier.PRISTINE)));
        assertFalse(ItemUtils.areGemsEqual(item, ItemUtils.createGemItem(GemType.QUARTZ, GemTier.PRISTINE)));
        // Two plain quartz items are not gems, so they never compare equal, not even with each
        // other.
        assertFalse(ItemUtils.areGemsEqual(new ItemStack(Material.QUARTZ), new ItemStack(Material.QUARTZ)));

        ItemStack fragment = ItemUtils.createGemFragment(GemType.RUBY, GemTier.ROUGH);
        assertTrue(ItemUtils.isGemFragment(fragment));
        // A fragment counts as a fragment and never as a gem.
        assertFalse(ItemUtils.isGem(fragment));
        assertEquals("Ruby Ember", ChatColor.stripColor(fragment.getItemMeta().getDisplayName()));

        ItemStack material = ItemUtils.createUpgradeMaterial(GemTier.MYTHICAL);
        assertEquals(Material.DRAGON_BREATH, material.getType());
        assertEquals("Mythical Upgrade Material", ChatColor.stripColor(material.getItemMeta().getDisplayName()));
    }

    @Test
    void tierEffectsByBand() {
        // MYTHICAL adds UNBREAKING 3 and one lore line whose leading section-sign codes are
        // Minecraft formatting codes. FLAWLESS and REFINED get their own lines. POLISHED ends with
        // an empty lore list and no enchantments, rather than a null lore.
        ItemStack sword = ItemUtils.applyTierEffects(new ItemStack(Material.DIAMOND_SWORD), GemTier.MYTHICAL);
        ItemMeta meta = sword.getItemMeta();
        assertEquals(Map.of(Enchantment.UNBREAKING, 3), meta.getEnchants());
        assertEquals(List.of("\u00a75\u00a7l\u2726 LEGENDARY POWER \u2726"), meta.getLore());
        assertTrue(ItemUtils.applyTierEffects(new ItemStack(Material.BOW), GemTier.FLAWLESS)
                .getItemMeta().getLore().get(0).contains("ENHANCED POWER"));
        assertTrue(ItemUtils.applyTierEffects(new ItemStack(Material.BOW), GemTier.REFINED)
                .getItemMeta().getLore().get(0).contains("REFINED QUALITY"));
        ItemMeta plain = ItemUtils.applyTierEffects(new ItemStack(Material.BOW), GemTier.POLISHED).getItemMeta();
        assertEquals(List.of(), plain.getLore());
        assertEquals(Map.of(), plain.getEnchants());
    }

    @Test
    void effectUtilsAppliesReadsAndClearsEffects() {
        // Speed IV for 1000 ticks is in place first. applyEffect with amplifier 0 for 100 ticks
        // replaces it, so the weaker and shorter effect is the one read back.
        steve.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000, 3));
        EffectUtils.applyEffect(steve, PotionEffectType.SPEED, 100, 0);
        assertEquals(0, EffectUtils.getEffectAmplifier(steve, PotionEffectType.SPEED));
        assertEquals(100, EffectUtils.getEffectDuration(steve, PotionEffectType.SPEED));
        // An absent effect reads back as amplifier -1 and duration 0.
        assertEquals(-1, EffectUtils.getEffectAmplifier(steve, PotionEffectType.HASTE));
        assertEquals(0, EffectUtils.getEffectDuration(steve, PotionEffectType.HASTE));

        EffectUtils.applyEffects(steve, new PotionEffect(PotionEffectType.POISON, 100, 0),
                new PotionEffect(PotionEffectType.DARKNESS, 100, 0));
        // Poison and darkness count as negative; clearing negatives leaves speed, and clearing
        // positives then leaves nothing at all.
        assertTrue(EffectUtils.hasNegativeEffects(steve));
        EffectUtils.clearNegativeEffects(steve);
        assertFalse(EffectUtils.hasNegativeEffects(steve));
        assertTrue(EffectUtils.hasEffect(steve, PotionEffectType.SPEED));
        EffectUtils.clearPositiveEffects(steve);
        assertEquals(List.of(), EffectUtils.getActiveEffects(steve));
    }

    @Test
    void gemEffectsByTheme() {
        // FIRE at power 3.0 for 30 seconds gives fire resistance for 600 ticks, that is 30 × 20,
        // plus regeneration.
        EffectUtils.applyGemEffects(steve, "FIRE", 3.0f, 30);
        assertEquals(600, EffectUtils.getEffectDuration(steve, PotionEffectType.FIRE_RESISTANCE));
        assertTrue(EffectUtils.hasEffect(steve, PotionEffectType.REGENERATION));
        EffectUtils.clearPositiveEffects(steve);

        // The theme is read regardless of case. At power 2.9 no regeneration appears, so its
        // threshold lies above 2.9 and at most 3.0.
        EffectUtils.applyGemEffects(steve, "fire", 2.9f, 30);
        assertFalse(EffectUtils.hasEffect(steve, PotionEffectType.REGENERATION));
        EffectUtils.applyGemEffects(steve, "dark", 1f, 30);
        // Dark at 30 seconds gives invisibility for 200 ticks, not the 600 that 30 seconds would
        // make.
        assertEquals(200, EffectUtils.getEffectDuration(steve, PotionEffectType.INVISIBILITY));
        EffectUtils.applyGemEffects(steve, "air", 4.5f, 10);
        // Air at power 4.5 for 10 seconds gives speed for 200 ticks and Jump Boost at amplifier 3.
        assertEquals(200, EffectUtils.getEffectDuration(steve, PotionEffectType.SPEED));
        assertEquals(3, EffectUtils.getEffectAmplifier(steve, PotionEffectType.JUMP_BOOST));
        EffectUtils.applyGemEffects(steve, "", 1f, 10);
        // Even an empty theme applies regeneration, for 200 ticks from 10 seconds.
        assertEquals(200, EffectUtils.getEffectDuration(steve, PotionEffectType.REGENERATION));
    }

    @Test
    void scalingAndDurationFormat() {
        // 30 seconds × 1.5 = 45 seconds = 900 ticks.
        assertEquals(900, EffectUtils.scaleDuration(30, 1.5f));
        // 1 at power 2.7 gives 2 under a cap of 5, while 2 at power 2.7 is held at the cap of 3.
        assertEquals(2, EffectUtils.scaleAmplifier(1, 2.7f, 5));
        assertEquals(3, EffectUtils.scaleAmplifier(2, 2.7f, 3));
        // 3 at power 1.2 gives 4 under a cap of 10, and a cap of 2 limits the same input to 2.
        assertEquals(4, EffectUtils.calculateEffectStrength(3, 1.2f, 10));
        assertEquals(2, EffectUtils.calculateEffectStrength(3, 1.2f, 2));
        // 1250 ticks is 62.5 seconds, shown as "1:02". 1199 ticks is 59.95 seconds, shown as
        // "59s". 19 ticks is shown as "0s", so partial seconds are dropped.
        assertEquals("1:02", EffectUtils.formatDuration(1250));
        assertEquals("59s", EffectUtils.formatDuration(1199));
        assertEquals("0s", EffectUtils.formatDuration(19));
    }
}
