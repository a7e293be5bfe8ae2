/*
 * Runs /gem from the console and as joined players, then compares what each was told. It covers
 * help, list, give, info, active, cooldown, clear, reload and tab completion. Alex, joined with
 * false, is refused give, naming a player for active, clearing a cooldown and reload, while Steve
 * joined with true may clear his own cooldown. complete captures standard output to read the
 * completions the tab command prints.
 */
package com.zendador.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendador.plugin.gems.Gem;
import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GemCommandTest extends ServerTest {

    /**
     * Types "tab gem ARGS" on the console and reads back the completions that it prints.
     */
    private List<String> complete(String... args) {
        // Standard output is swapped for a buffer and restored in finally, so a failing run still
        // leaves System.out as it was.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            run("tab gem " + String.join(" ", args));
        } finally {
            System.setOut(out);
        }
        // The output looks like "[tab] a, b"; the prefix is cut and the rest split on ", ". An
        // empty remainder maps to an empty list, since splitting "" would give one empty string.
        String completions = printed.toString(StandardCharsets.UTF_8).strip().substring("[tab]".length()).strip();
        return completions.isEmpty() ? List.of() : List.of(completions.split(", "));
    }

    @Test
    void helpShowsGiveAndReloadOnlyWithPermission() {
        Player alex = join("Alex", false);
        // The console sees the give and reload lines; Alex sees the general lines, such as clear,
        // but neither of those.
        run("gem", "as Alex gem");
        assertTrue(consoleSaid().contains("/gem give <player> <type> <tier> [amount]"));
        assertTrue(consoleSaid().contains("/gem reload"));
        assertTrue(said(alex).contains("/gem clear - Clear active gem"));
        assertFalse(said(alex).contains("/gem give"));
        assertFalse(said(alex).contains("/gem reload"));

        // An unknown subcommand is reported and followed by the help header.
        run("gem dance");
        assertTrue(consoleSaid().contains("Unknown subcommand: dance\n=== ZendaDor Commands ==="));
    }

    @Test
    void listShowsTypesAndTiers() {
        run("gem list");
        String out = consoleSaid();
        // Each of the 20 types gets one line starting "- "; tiers are numbered 1 to 10 with their
        // power.
        assertEquals(20, out.lines().filter(line -> line.startsWith("- ")).count());
        assertTrue(out.contains("- Diamond Crystal - Light magic and purification"));
        assertTrue(out.contains("1. Rough (Power: 1.0x)"));
        assertTrue(out.contains("10. Transcendent (Power: 6.0x)"));
    }

    @Test
    void giveLandsInTheInventory() {
        Player steve = join("Steve", false);
        // The player name and the gem type and tier are matched regardless of case, and the amount
        // 3 arrives as a single stack.
        run("gem give steve RUBY Refined 3");
        ItemStack given = steve.getInventory().getItem(0);
        assertEquals(3, given.getAmount());
        assertEquals(plugin.getGemManager().getGem(GemType.RUBY, GemTier.REFINED),
                plugin.getGemManager().identifyGem(given));
        assertTrue(consoleSaid().endsWith("Gave 3 Refined Ruby to Steve."));
        assertTrue(said(steve).endsWith("You received 3x Refined Ruby"));
    }

    @Test
    void giveRefusesEachWrongArgument() {
        Player alex = join("Alex", false);
        join("Steve", true);
        run("as Alex gem give Alex ruby rough");
        assertTrue(said(alex).endsWith("You don't have permission to use this command."));

        String[][] cases = {
            {"gem give Steve ruby", "Usage: /gem give <player> <type> <tier> [amount]"},
            {"gem give Bob ruby rough", "Player not found: Bob"},
            {"gem give Steve rubyx rough", "Invalid gem type: rubyx"},
            {"gem give Steve ruby shiny", "Invalid gem tier: shiny"},
            {"gem give Steve ruby rough 0", "Amount must be between 1 and 64"},
            {"gem give Steve ruby rough 65", "Amount must be between 1 and 64"},
            {"gem give Steve ruby rough lots", "Invalid amount: lots"},
        };
        // Each case must leave its error as the console's last line, and afterwards neither player
        // has received anything.
        for (String[] c : cases) {
            run(c[0]);
            assertTrue(consoleSaid().endsWith(c[1]), c[0]);
        }
        assertNull(alex.getInventory().getItem(0));
        assertNull(server.getPlayer("Steve").getInventory().getItem(0));
    }

    @Test
    void infoShowsTheActiveGem() {
        Player steve = join("Steve", false);
        run("as Steve gem info");
        assertTrue(said(steve).endsWith("You don't have an active gem"));
        equip(steve, "sapphire pristine", "air");
        run("as Steve gem info", "gem info");
        // Pristine has power 2.5; the console run last ends with the players-only message.
        assertTrue(said(steve).contains("Gem: Pristine Sapphire\nType: Sapphire\nTier: Pristine\nPower Level: 2.5"));
        assertTrue(said(steve).endsWith("Ability: Aquatic Mastery\nDescription: Water-based abilities and protection\n"
                + "Type: Passive Ability"));
        assertTrue(consoleSaid().endsWith("This command can only be used by players"));
    }

    @Test
    void activeListsEveryoneOrOnePlayer() {
        Player steve = join("Steve", false);
        Player alex = join("Alex", false);
        run("gem active");
        assertTrue(consoleSaid().endsWith("No players have active gems"));
        equip(steve, "onyx rough", "air");
        run("gem active");
        // Lists every player with an active gem, then a total.
        assertTrue(consoleSaid().endsWith("Steve: Rough Onyx\nTotal: 1 active gems"));
        run("gem active Alex");
        assertTrue(consoleSaid().endsWith("Alex has no active gem"));
        run("gem active Steve");
        assertTrue(consoleSaid().endsWith("Steve's active gem: Rough Onyx"));
        run("as Alex gem active Steve");
        assertTrue(said(alex).endsWith("You don't have permission to use this command."));
    }

    @Test
    void cooldownShowsAndClears() {
        Player steve = join("Steve", true);
        Player alex = join("Alex", false);
        run("as Steve gem cooldown");
        assertTrue(said(steve).endsWith("No active gem"));
        equip(steve, "ruby rough", "air");
        run("as Steve gem cooldown");
        assertTrue(said(steve).endsWith("Ability ready"));

        Gem ruby = plugin.getGemManager().getActiveGem(steve);
        plugin.getAbilityManager().activateAbility(steve, ruby);
        run("as Steve gem cooldown");
        // 29 or 30 seconds remain, allowing for the clock moving since activation.
        assertTrue(said(steve).matches("(?s).*Cooldown: (29|30)s remaining"), said(steve));
        run("as Alex gem cooldown clear");
        assertTrue(said(alex).endsWith("You don't have permission to use this command."));
        run("as Steve gem cooldown clear");
        assertTrue(said(steve).endsWith("Cooldown cleared!"));
        assertFalse(plugin.getAbilityManager().isOnCooldown(steve, ruby));
    }

    @Test
    void clearRemovesTheActiveGem() {
        Player steve = join("Steve", false);
        run("as Steve gem clear");
        assertTrue(said(steve).endsWith("You don't have an active gem"));
        equip(steve, "emerald refined", "air");
        run("as Steve gem clear");
        // Clearing prints the ability's end message before the confirmation.
        assertTrue(said(steve).endsWith("Stone Heart crumbled...\n[ZendaDor] Active gem cleared!"));
        assertFalse(plugin.getGemManager().hasActiveGem(steve));
    }

    @Test
    void reloadRereadsTheConfigAndRebuilds() throws Exception {
        Player alex = join("Alex", false);
        Gem before = plugin.getGemManager().getGem(GemType.RUBY, GemTier.ROUGH);
        // Reload runs after each edit. The "&e" in the message and the "&" prefix give the same
        // visible text as the "§" prefix, so "&" codes are translated.
        editConfigAndReload("Gave %amount%", "&eHanded %amount%");
        editConfigAndReload("prefix: \"§8[§6ZendaDor§8] ", "prefix: \"&8[&6ZendaDor&8] ");
        assertTrue(consoleSaid().endsWith("[ZendaDor] Configuration reloaded successfully!"));
        run("gem give Alex ruby rough");
        assertTrue(consoleSaid().endsWith("[ZendaDor] Handed 1 Rough Ruby to Alex."), consoleSaid());
        // Reload builds new gem instances and registers the 202 recipes again.
        assertNotSame(before, plugin.getGemManager().getGem(GemType.RUBY, GemTier.ROUGH));
        assertEquals(202, plugin.getRecipeManager().getRegisteredRecipes().size());

        run("as Alex gem reload");
        assertTrue(said(alex).endsWith("You don't have permission to use this command."));
    }

    @Test
    void tabCompletesEachArgument() {
        join("Steve", false);
        // The first argument offers all seven subcommands in this order, and "C" matches
        // regardless of case.
        assertEquals(List.of("give", "list", "info", "reload", "active", "cooldown", "clear"), complete(""));
        assertEquals(List.of("cooldown", "clear"), complete("C"));
        assertEquals(List.of("Steve"), complete("give", "st"));
        assertEquals(List.of("Steve"), complete("active", ""));
        assertEquals(List.of("clear"), complete("cooldown", ""));
        assertEquals(List.of("diamond_crystal"), complete("give", "Steve", "di"));
        assertEquals(List.of("polished", "pristine", "perfect"), complete("give", "Steve", "ruby", "p"));
        // Amounts come from a fixed list of powers of two up to 64, and list takes no further
        // arguments.
        assertEquals(List.of("1", "2", "4", "8", "16", "32", "64"), complete("give", "Steve", "ruby", "rough", ""));
        assertEquals(List.of(), complete("list", "x"));
    }
}
