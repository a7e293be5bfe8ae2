/*
 * Plays gem handling through the console lines of the test server and checks the plugin's
 * reaction. Each test joins players and runs verbs such as give, swap, click, tick, drop and
 * sneak. It then asserts on the GemManager's active gem, potion effects, enchantments and the chat
 * each player received. Timing is driven only by tick lines, so the counts of ticks below measure
 * the activation delay and the effect task.
 */
package com.zendador.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendador.plugin.abilities.GemAbility;
import com.zendador.plugin.gems.Gem;
import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;
import com.zendador.plugin.managers.GemManager;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PlayTest extends ServerTest {

    private GemManager gems() {
        return plugin.getGemManager();
    }

    /**
     * Returns the Gem registered in the plugin's GemManager, so assertSame can compare it with the
     * active gem.
     */
    private Gem gem(GemType type, GemTier tier) {
        return gems().getGem(type, tier);
    }

    @Test
    void offHandGemActivatesAfterTheDelayAndDeactivatesWhenTakenOut() {
        Player steve = join("Steve", false);
        // The gem lands in slot 0, the main hand, and the swap moves it to the off hand. After 20
        // ticks it already counts as active but has no effect yet. The next tick applies the
        // effect, and the refined tier gives amplifier 1.
        run("gem give Steve ruby refined", "swap Steve", "tick 20");
        assertSame(gem(GemType.RUBY, GemTier.REFINED), gems().getActiveGem(steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        run("tick 1");
        assertEquals(1, steve.getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getAmplifier());
        assertTrue(said(steve).endsWith("Gem activated! Refined Ruby is now active."));

        // Swapping back returns the gem to the main hand; one tick later it is inactive and the
        // effect is gone.
        run("swap Steve", "tick 1");
        assertFalse(gems().hasActiveGem(steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
    }

    @Test
    void clickOnTheOffHandSlotAndJoiningWithAGemActivateIt() {
        Player steve = join("Steve", false);
        // Click 0 lifts the gem onto the cursor, and click 40 drops it into slot 40, the off hand.
        // Then 21 ticks cover the delay plus the effect tick.
        run("gem give Steve topaz rough", "click Steve 0", "click Steve 40", "tick 21");
        assertSame(gem(GemType.TOPAZ, GemTier.ROUGH), gems().getActiveGem(steve));
        assertTrue(steve.hasPotionEffect(PotionEffectType.SPEED));

        // The console keeps Alex's inventory across quit and join, so Alex rejoins with jade
        // already in the off hand. This time activation needs 40 ticks, as tick 39 shows nothing
        // yet.
        run("join Alex", "gem give Alex jade rough", "swap Alex", "tick 21", "quit Alex", "join Alex", "tick 39");
        Player alex = server.getPlayer("Alex");
        assertFalse(alex.hasPotionEffect(PotionEffectType.REGENERATION));
        run("tick 1");
        assertSame(gem(GemType.JADE, GemTier.ROUGH), gems().getActiveGem(alex));
        assertTrue(alex.hasPotionEffect(PotionEffectType.REGENERATION));
    }

    @Test
    void aSwitchDuringTheDelayCancelsTheFirstActivation() {
        Player steve = join("Steve", false);
        // Ruby goes to slot 0 and sapphire to slot 1. After 10 ticks, hold 1 and swap put sapphire
        // in the off hand and ruby back in the main hand.
        run("gem give Steve ruby rough", "gem give Steve sapphire rough", "swap Steve", "tick 10",
                "hold Steve 1", "swap Steve", "tick 15");
        // At 25 ticks since the first swap, ruby has still not activated, so switching cancelled
        // its pending activation.
        assertFalse(said(steve).contains("Flame Mastery activated"));
        assertFalse(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        // Sapphire becomes active once 25 ticks have passed since its own swap.
        run("tick 10");
        assertTrue(said(steve).contains("Aquatic Mastery activated"));
        assertSame(gem(GemType.SAPPHIRE, GemTier.ROUGH), gems().getActiveGem(steve));
    }

    @Test
    void gemLimitAndDisabledGemsRules() {
        Player steve = join("Steve", false);
        set("gems.max-gems-per-player", 1);
        // A stack of 2 counts as two gems against a limit of 1, so activation is refused with a
        // message.
        run("gem give Steve ruby rough 2", "swap Steve", "tick 21");
        assertTrue(said(steve).endsWith("You cannot hold more than 1 gems!"));
        assertFalse(gems().hasActiveGem(steve));

        set("gems.max-gems-per-player", 10);
        // With the limit raised to 10, swapping out and in again activates the stack.
        run("swap Steve", "swap Steve", "tick 21");
        assertTrue(gems().hasActiveGem(steve));
        set("gems.enabled", false);
        // With gems disabled, taking the gem out of the off hand no longer deactivates it.
        run("swap Steve", "tick 2");
        assertTrue(gems().hasActiveGem(steve));
    }

    @Test
    void activeGemEnchantsTheToolAndArmourEveryTick() {
        Player steve = join("Steve", false);
        run("item Steve 38 diamond_chestplate");
        // Equip leaves the sword in the main hand and the refined ruby in the off hand; slot 38
        // holds the chestplate.
        equip(steve, "ruby refined", "diamond_sword");
        assertEquals(Map.of(Enchantment.FIRE_ASPECT, 1), enchants(steve.getInventory().getItemInMainHand()));
        assertEquals(Map.of(Enchantment.FIRE_PROTECTION, 2), enchants(steve.getInventory().getItem(38)));
        steve.setFireTicks(100);
        // Fire ticks drop from 100 to 0 in one tick, so the active passive puts the player out
        // each tick.
        run("tick 1");
        assertEquals(0, steve.getFireTicks());
    }

    @Test
    void effectAndAbilitySwitches() {
        Player steve = join("Steve", false);
        set("effects.tool-enhancements", false);
        set("effects.armor-enhancements", false);
        set("abilities.passive-abilities", false);
        run("item Steve 38 diamond_chestplate");
        equip(steve, "ruby refined", "diamond_sword");
        steve.setFireTicks(100);
        // With both enhancements and passives off, neither item is enchanted and the fire ticks
        // stay at 100.
        run("tick 1");
        assertEquals(Map.of(), enchants(steve.getInventory().getItemInMainHand()));
        assertEquals(Map.of(), enchants(steve.getInventory().getItem(38)));
        assertEquals(100, steve.getFireTicks());

        set("abilities.enabled", false);
        set("effects.tool-enhancements", true);
        set("abilities.passive-abilities", true);
        // With abilities disabled, turning tool enhancements and passives back on still changes
        // nothing.
        run("tick 1");
        assertEquals(Map.of(), enchants(steve.getInventory().getItemInMainHand()));
        assertEquals(100, steve.getFireTicks());

        set("abilities.enabled", true);
        // Re-enabling abilities restores the sword enchantment and the fire removal. The armour
        // stays bare because armor-enhancements is still off.
        run("tick 1");
        assertEquals(Map.of(Enchantment.FIRE_ASPECT, 1), enchants(steve.getInventory().getItemInMainHand()));
        assertEquals(Map.of(), enchants(steve.getInventory().getItem(38)));
        assertEquals(0, steve.getFireTicks());
    }

    @Test
    void rightClickShowsTheInfoOfAGemNotInTheOffHand() {
        Player steve = join("Steve", false);
        // The quartz is right-clicked in the main hand while the off hand is empty, so its full
        // info is sent.
        run("gem give Steve quartz mythical", "rightclick Steve");
        assertTrue(said(steve).endsWith("=== Mythical Quartz ===\nType: Quartz\nTier: Mythical\nPower Level: 4.5\n"
                + "Duration Multiplier: 2.3x\nAbility: Divine Light\nDescription: Energy amplification and focus\n"
                + "Type: Passive Ability\nNext Tier: Divine"));
        steve.getMessages().clear();
        // After the swap this quartz sits in the off hand, and a copy is given into the main hand.
        // Right-clicking the copy sends no info.
        run("swap Steve", "gem give Steve quartz mythical", "rightclick Steve");
        assertFalse(said(steve).contains("==="));
        // The transcendent quartz lands in slot 1. Holding and right-clicking it, a different gem
        // from the off-hand one, shows info ending in MAX TIER.
        run("gem give Steve quartz transcendent", "hold Steve 1", "rightclick Steve");
        assertTrue(said(steve).endsWith("MAX TIER"));
    }

    @Test
    void droppingTheActiveGemDeactivatesItButDroppingASpareCopyDoesNot() {
        Player steve = join("Steve", false);
        equip(steve, "aquamarine rough", "air");
        // A second aquamarine fills the empty main hand and is dropped.
        run("gem give Steve aquamarine rough", "drop Steve");
        // Dropping the copy empties slot 0, while the off-hand gem stays active with its effect.
        assertNull(steve.getInventory().getItem(0));
        assertTrue(gems().hasActiveGem(steve));
        assertTrue(steve.hasPotionEffect(PotionEffectType.SLOW_FALLING));

        // Swapping brings the active gem into the main hand, and dropping it ends the activation
        // and its slow falling.
        run("swap Steve", "drop Steve");
        assertFalse(gems().hasActiveGem(steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.SLOW_FALLING));
    }

    @Test
    void pickingUpAGemAtTheLimitIsRefused() {
        Player steve = join("Steve", false);
        join("Alex", false);
        set("gems.max-gems-per-player", 1);
        // Alex's onyx becomes the only item entity. Steve, already carrying one ruby at a limit of
        // 1, tries to pick it up.
        run("gem give Alex onyx rough", "drop Alex", "gem give Steve ruby rough", "pickup Steve");
        assertTrue(said(steve).endsWith("You cannot carry more than 1 gems!"));
        // The refused pickup leaves the onyx lying on the ground.
        assertEquals(1, server.getWorlds().get(0).getEntities().stream().filter(Item.class::isInstance).count());

        // Alex carries no gem after the drop, so the limit allows the pickup back into slot 0.
        run("pickup Alex");
        assertEquals(gem(GemType.ONYX, GemTier.ROUGH), gems().identifyGem(server.getPlayer("Alex").getInventory().getItem(0)));
    }

    @Test
    void aGemCannotBePutOntoADifferentGem() {
        Player steve = join("Steve", false);
        // Ruby is in slot 0 and garnet in slot 1. Click 0 lifts the ruby and click 1 tries to
        // place it on the garnet.
        run("gem give Steve ruby rough", "gem give Steve garnet rough", "click Steve 0", "click Steve 1");
        assertTrue(said(steve).endsWith("You cannot stack different gems!"));
        assertEquals(gem(GemType.GARNET, GemTier.ROUGH), gems().identifyGem(steve.getInventory().getItem(1)));

        steve.getMessages().clear();
        // A new ruby fills slot 0 and the cursor ruby is clicked onto it. The same gem is accepted
        // with no refusal or craft message.
        run("gem give Steve ruby rough", "click Steve 0");
        assertEquals(gem(GemType.RUBY, GemTier.ROUGH), gems().identifyGem(steve.getInventory().getItem(0)));
        assertFalse(said(steve).contains("cannot stack"));
        assertFalse(said(steve).contains("You have crafted"));
    }

    /**
     * A gem whose ability is not passive, which the sneak and attack triggers activate; every
     * ability of the plugin is passive. With no cooldown of its own, the global one holds it.
     */
    private static class ManualAbility extends GemAbility {
        /**
         * Counts calls to activate, so the tests can see which triggers reached the ability.
         */
        int activations;

        ManualAbility() {
            super("Manual", "Activated by triggers", 0, false);
        }

        @Override
        public void activate(Player player, float powerLevel, float durationMultiplier) {
            activations++;
        }

        @Override
        public void deactivate(Player player) {
        }
    }

    @Test
    void sneakJumpAndAttackTriggerTheActiveGem() {
        Player steve = join("Steve", false);
        join("Alex", false);
        set("gems.activation-delay", 0);
        ManualAbility ability = new ManualAbility();
        Gem gem = new Gem(GemType.RUBY, GemTier.ROUGH, ability, gems().getGemItem(GemType.RUBY, GemTier.ROUGH));
        gems().setActiveGem(steve, gem);
        assertEquals(1, ability.activations);

        // Starting to sneak triggers the ability.
        run("sneak Steve");
        assertEquals(2, ability.activations);
        // Releasing and sneaking again is held back by the global cooldown; the pattern accepts 4
        // or 5 seconds left.
        run("sneak Steve", "sneak Steve");
        assertEquals(2, ability.activations);
        assertTrue(said(steve).matches("(?s).*Ability is on cooldown! Wait (4|5) seconds."), said(steve));

        plugin.getAbilityManager().clearCooldown(steve);
        // With the cooldown cleared, a jump still does not trigger. An attack does, and its 1.0
        // damage still lands on Alex.
        run("jump Steve");
        assertEquals(2, ability.activations);
        run("attack Steve Alex");
        assertEquals(3, ability.activations);
        assertEquals(19.0, server.getPlayer("Alex").getHealth());
    }

    @Test
    void passiveGemsIgnoreTheTriggers() {
        Player steve = join("Steve", false);
        join("Alex", false);
        equip(steve, "moonstone rough", "air");
        // A passive gem ignores all three triggers, so no cooldown starts.
        run("sneak Steve", "jump Steve", "attack Steve Alex");
        assertEquals("Ability ready", plugin.getAbilityManager().getCooldownInfo(steve));
    }

    @Test
    void quittingClearsTheActiveGemAndCooldown() {
        Player steve = join("Steve", false);
        equip(steve, "bloodstone rough", "air");
        Gem gem = gems().getActiveGem(steve);
        // Using the ability directly starts its cooldown, which quitting must clear together with
        // the active gem.
        plugin.getAbilityManager().activateAbility(steve, gem);
        assertTrue(plugin.getAbilityManager().isOnCooldown(steve, gem));
        run("quit Steve");
        assertFalse(gems().hasActiveGem(steve));
        assertFalse(plugin.getAbilityManager().isOnCooldown(steve, gem));
    }
}
