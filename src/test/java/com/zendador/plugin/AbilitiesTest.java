/*
 * Drives each gem ability through the simulated server at TRANSCENDENT and compares the outcome
 * with expected text tables. assertAbility is the shared path. It puts an armour piece in a raw
 * inventory slot, equips the gem with a tool, and checks the activation message. It then compares
 * effects and enchantments with tables parsed by levels, and finally expects a hand swap plus one
 * tick to strip every potion effect. Other tests cover how long air flight lasts, which
 * enchantments pickaxes and axes get, and the world changes made by the fire, earth and life
 * ticks. Those world checks are polled one tick at a time through tickUntil.
 */
package com.zendador.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendador.plugin.gems.GemType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each ability at TRANSCENDENT (power 6, duration 3): the effects its activation gives, the
 * enchantments its tick puts on the held tool and the worn armour piece, and the effects gone
 * once the gem leaves the off hand.
 */
class AbilitiesTest extends ServerTest {

    /**
     * Joined anew before every test, so no effects, cooldowns or items carry over between tests.
     */
    private Player steve;

    @BeforeEach
    void joinSteve() {
        steve = join("Steve", false);
    }

    /**
     * Turns text such as "FIRE_ASPECT 2, THORNS 3" into {FIRE_ASPECT=2, THORNS=3}. It splits on ",
     * " and then on one space, maps the name through the key function and reads the number with
     * parseInt. A name listed twice keeps its last level. An empty string gives one pair with no
     * second element and throws ArrayIndexOutOfBoundsException, so every table must hold at least
     * one pair.
     */
    private static <K> Map<K, Integer> levels(String text, Function<String, K> key) {
        Map<K, Integer> levels = new HashMap<>();
        Arrays.stream(text.split(", ")).map(pair -> pair.split(" "))
                .forEach(pair -> levels.put(key.apply(pair[0]), Integer.parseInt(pair[1])));
        return levels;
    }

    /**
     * The armour slot is a raw inventory index, and the tests pair 36 with boots, 37 with
     * leggings, 38 with chestplates and 39 with helmets. The tool is named as a material and the
     * gem as "type tier". Each table must match exactly, so an effect or enchantment the ability
     * adds that is not listed fails the test.
     */
    private void assertAbility(String type, String activated, String tool, int armourSlot, String armour,
                               String effects, String toolEnchants, String armourEnchants) {
        run("item Steve " + armourSlot + " " + armour);
        equip(steve, type + " transcendent", tool);
        // The chat log is the failure message, so a missing activation line shows what was said
        // instead.
        assertTrue(said(steve).contains(activated + " activated!"), said(steve));
        // Amplifiers are zero-based: SPEED 1 in a table means Speed II, and REGENERATION 0 means
        // Regeneration I.
        Map<PotionEffectType, Integer> active = new HashMap<>();
        for (PotionEffect effect : steve.getActivePotionEffects()) {
            active.put(effect.getType(), effect.getAmplifier());
        }
        assertEquals(levels(effects, PotionEffectType::valueOf), active);
        assertEquals(levels(toolEnchants, Enchantment::valueOf), enchants(steve.getInventory().getItemInMainHand()));
        assertEquals(levels(armourEnchants, Enchantment::valueOf), enchants(steve.getInventory().getItem(armourSlot)));

        // Moves the gem out of the off hand and lets one tick pass; afterwards no potion effect of
        // any kind may remain, not even one the table did not list.
        run("swap Steve", "tick 1");
        assertEquals(0, steve.getActivePotionEffects().size());
    }

    @Test
    void fire() {
        assertAbility("ruby", "Flame Mastery", "diamond_sword", 38, "diamond_chestplate",
                "FIRE_RESISTANCE 2, REGENERATION 0, SPEED 1", "FIRE_ASPECT 2", "FIRE_PROTECTION 4, THORNS 3");
    }

    @Test
    void water() {
        assertAbility("sapphire", "Aquatic Mastery", "trident", 36, "diamond_boots",
                "WATER_BREATHING 0, DOLPHINS_GRACE 2, NIGHT_VISION 0, REGENERATION 0, CONDUIT_POWER 0, RESISTANCE 1",
                "LOYALTY 3, RIPTIDE 3", "DEPTH_STRIDER 3, FROST_WALKER 2, PROTECTION 3");
    }

    @Test
    void earth() {
        assertAbility("emerald", "Stone Heart", "diamond_pickaxe", 38, "diamond_chestplate",
                "HASTE 3, RESISTANCE 2, HEALTH_BOOST 3, STRENGTH 2, ABSORPTION 3",
                "EFFICIENCY 5, FORTUNE 3, UNBREAKING 3", "PROTECTION 4, UNBREAKING 3, THORNS 3");
    }

    @Test
    void lightning() {
        assertAbility("topaz", "Storm Surge", "diamond_sword", 36, "diamond_boots",
                "SPEED 4, HASTE 3, JUMP_BOOST 3, RESISTANCE 1", "SHARPNESS 5, KNOCKBACK 2, LOOTING 3",
                "PROTECTION 4, SOUL_SPEED 3, FEATHER_FALLING 4, THORNS 3, UNBREAKING 3");
    }

    @Test
    void dark() {
        assertAbility("amethyst", "Shadow Embrace", "bow", 37, "diamond_leggings",
                "NIGHT_VISION 0, INVISIBILITY 0, SPEED 2, STRENGTH 2, RESISTANCE 1", "POWER 5, PUNCH 2",
                "PROTECTION 4, THORNS 3, UNBREAKING 3, SWIFT_SNEAK 3");
    }

    @Test
    void light() {
        assertAbility("diamond_crystal", "Divine Light", "diamond_shovel", 39, "diamond_helmet",
                "NIGHT_VISION 0, REGENERATION 2, GLOWING 0, ABSORPTION 4, RESISTANCE 2", "FORTUNE 3, EFFICIENCY 5",
                "PROTECTION 4, PROJECTILE_PROTECTION 3, UNBREAKING 3");
    }

    @Test
    void death() {
        assertAbility("onyx", "Soul Reaper", "diamond_sword", 36, "diamond_boots",
                "NIGHT_VISION 0, STRENGTH 2, RESISTANCE 1, HEALTH_BOOST 3",
                "SHARPNESS 5, LOOTING 3, SMITE 5, SWEEPING_EDGE 3", "PROTECTION 4, THORNS 3, SOUL_SPEED 3, UNBREAKING 3");
    }

    @Test
    void ice() {
        assertAbility("aquamarine", "Frost Touch", "diamond_pickaxe", 36, "diamond_boots",
                "FIRE_RESISTANCE 0, SLOW_FALLING 0, RESISTANCE 0, ABSORPTION 3, SPEED 1",
                "EFFICIENCY 5, SILK_TOUCH 1",
                "FIRE_PROTECTION 4, FROST_WALKER 2, FEATHER_FALLING 4, PROTECTION 3, THORNS 3");
    }

    @Test
    void air() {
        assertAbility("moonstone", "Wind Walker", "crossbow", 36, "diamond_boots",
                "SPEED 3, JUMP_BOOST 4, SLOW_FALLING 0, LEVITATION 0, WATER_BREATHING 0, NIGHT_VISION 0",
                "QUICK_CHARGE 3, PIERCING 3", "FEATHER_FALLING 4, SOUL_SPEED 3, PROTECTION 3");
        // Right after equipping with a crossbow, flight is still not allowed; flight is checked
        // only in the activation test below.
        assertFalse(steve.getAllowFlight());
    }

    /**
     * At TRANSCENDENT each activation grants 15000 ticks of flight.
     */
    @Test
    void airFlightLastsTheWholeWindowOfTheLatestActivation() {
        equip(steve, "moonstone transcendent", "air");
        // Worked timeline, assuming equipping starts the first 15000-tick window at tick 0. The
        // second activation at tick 5000 opens a window ending at 20000. At tick 15100 the first
        // window has closed, so flight must come from the second. At 20100 that window has closed
        // too.
        run("tick 5000");
        // 5000 ticks after equipping, a direct activation must succeed, so nothing from the equip
        // still blocks it.
        assertTrue(plugin.getAbilityManager().activateAbility(steve, plugin.getGemManager().getActiveGem(steve)));
        run("tick 10100");
        assertTrue(steve.getAllowFlight());
        run("tick 5000");
        assertFalse(steve.getAllowFlight());
    }

    @Test
    void pickaxesTakeToolEnchantmentsAndAxesWeaponOnes() {
        // Every gem type enhances the same pickaxe at power 6, the TRANSCENDENT multiplier, and
        // none may add any of the five weapon enchantments.
        ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
        for (GemType type : GemType.values()) {
            Map<Enchantment, Integer> enchants =
                    enchants(plugin.getGemManager().getAbility(type).enhanceTool(steve, pickaxe, 6f));
            for (Enchantment weapon : List.of(Enchantment.SHARPNESS, Enchantment.SMITE, Enchantment.FIRE_ASPECT,
                    Enchantment.LOOTING, Enchantment.KNOCKBACK)) {
                assertFalse(enchants.containsKey(weapon), type + " " + enchants);
            }
        }
        // Ruby gives a pickaxe FORTUNE 3 and nothing else, while an axe gets FIRE_ASPECT 2, so
        // axes are handled as weapons rather than tools.
        assertEquals(Map.of(Enchantment.FORTUNE, 3),
                enchants(plugin.getGemManager().getAbility(GemType.RUBY).enhanceTool(steve, pickaxe, 6f)));
        assertEquals(Map.of(Enchantment.FIRE_ASPECT, 2), enchants(plugin.getGemManager().getAbility(GemType.RUBY)
                .enhanceTool(steve, new ItemStack(Material.DIAMOND_AXE), 6f)));
    }

    /**
     * Runs single ticks until the condition holds, at most the given number.
     */
    private boolean tickUntil(Supplier<Boolean> condition, int ticks) {
        // The condition is tested before each tick, so one that already holds costs no tick. The
        // final call rechecks it, so false means it never held within the limit.
        for (int i = 0; i < ticks && !condition.get(); i++) {
            run("tick 1");
        }
        return condition.get();
    }

    /**
     * Steve stands at y 64 on grass (63) over stone; an effect multiplier of 1.5 makes TRANSCENDENT
     * power 9 for the abilities' tick.
     */
    @Test
    void fireWalkingBurnsAtTheFeetAndLeavesTheGround() {
        World world = steve.getWorld();
        set("effects.effect-multiplier", 1.5);
        equip(steve, "ruby transcendent", "air");
        // Fire must appear in the air block at the feet, y 64, within 300 ticks.
        assertTrue(tickUntil(() -> world.getBlockAt(0, 64, 0).getType() == Material.FIRE, 300));
        run("tick 100");
        // 100 ticks later the grass block under the feet is unchanged, so the burning happens
        // above the ground instead of in it.
        assertEquals(Material.GRASS_BLOCK, world.getBlockAt(0, 63, 0).getType());
    }

    @Test
    void stoneFormAndPlatformsReplaceOnlyAir() {
        World world = steve.getWorld();
        set("effects.effect-multiplier", 1.5);
        equip(steve, "emerald transcendent", "air");
        // Starts sneaking; the same command is run again below before the platform part of the
        // test.
        run("sneak Steve");
        // Cobblestone must form at y 66, just above the player's head. y 65, where the player's
        // upper body is, must stay air.
        assertTrue(tickUntil(() -> world.getBlockAt(0, 66, 0).getType() == Material.COBBLESTONE, 400));
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 0).getType());

        run("sneak Steve");
        // Pushes the player downward and opens a gap at y 61 under the stone at y 62, so there is
        // air below the feet for a platform.
        steve.setVelocity(new Vector(0, -1, 0));
        world.setTypeAt(0, 61, 0, Material.AIR);
        for (int i = 0; i < 300; i++) {
            run("tick 1");
            // For 300 ticks the existing stone at y 62 must stay stone, because the platform may
            // only fill air.
            assertEquals(Material.STONE, world.getBlockAt(0, 62, 0).getType(), "tick " + i);
        }
        // Once y 62 is air, stone must reappear there within 300 ticks.
        world.setTypeAt(0, 62, 0, Material.AIR);
        assertTrue(tickUntil(() -> world.getBlockAt(0, 62, 0).getType() == Material.STONE, 300));
    }

    @Test
    void lifeGrowsGrassOnTheGrassBlocksAround() {
        World world = steve.getWorld();
        set("effects.effect-multiplier", 1.5);
        equip(steve, "bloodstone transcendent", "air");
        // Scans the 5×5 square of blocks at y 64 centred on the player, above the grass at y 63,
        // for short grass; growth is allowed up to 30000 ticks.
        assertTrue(tickUntil(() -> {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    if (world.getBlockAt(x, 64, z).getType() == Material.SHORT_GRASS) return true;
                }
            }
            return false;
        }, 30000));
    }

    @Test
    void life() {
        assertAbility("bloodstone", "Vitality Bloom", "diamond_hoe", 39, "diamond_helmet",
                "REGENERATION 3, HEALTH_BOOST 3, SATURATION 2, ABSORPTION 4",
                "EFFICIENCY 5, FORTUNE 3, UNBREAKING 3, MENDING 1",
                "PROTECTION 4, UNBREAKING 3, MENDING 1, RESPIRATION 3, AQUA_AFFINITY 1");
    }

    @Test
    void effectMultiplierScalesTheActivationPower() {
        set("effects.effect-multiplier", 2.0);
        // With a multiplier of 2.0, a REFINED ruby gives Fire Resistance at amplifier 2, along
        // with regeneration. The sword gets FIRE_ASPECT 1, below the TRANSCENDENT table's 2.
        equip(steve, "ruby refined", "diamond_sword");
        assertEquals(2, steve.getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getAmplifier());
        assertTrue(steve.hasPotionEffect(PotionEffectType.REGENERATION));
        assertEquals(Map.of(Enchantment.FIRE_ASPECT, 1), enchants(steve.getInventory().getItemInMainHand()));
    }
}
