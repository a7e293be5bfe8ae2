/*
 * Crafts gems through the simulated server. Each craft command names nine grid cells, using "-"
 * for an empty cell and "slot:N" for an item taken from Steve's inventory, and gemIn reads the
 * result back through identifyGem. The cases are base recipes of eight dyes around a core, tier
 * upgrades that surround a gem with a material chosen by tier band, direct upgrades when the
 * previous tier is not required, two fusions, and crafting turned off. 202 registered recipes
 * means the 200 gem recipes plus the two fusions.
 */
package com.zendador.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendador.plugin.gems.Gem;
import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;
import com.zendador.plugin.managers.RecipeManager;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CraftingTest extends ServerTest {

    private Player steve;

    @BeforeEach
    void joinSteve() {
        steve = join("Steve", false);
    }

    /**
     * An empty slot gives null without reaching identifyGem; an item that is no gem also gives
     * null.
     */
    private Gem gemIn(int slot) {
        ItemStack item = steve.getInventory().getItem(slot);
        return item == null ? null : plugin.getGemManager().identifyGem(item);
    }

    private Gem gem(GemType type, GemTier tier) {
        return plugin.getGemManager().getGem(type, tier);
    }

    private RecipeManager recipes() {
        return plugin.getRecipeManager();
    }

    @Test
    void roughGemFromEightBaseItemsAroundItsCore() {
        // Eight red dyes around redstone make a Rough Ruby in slot 0; eight white dyes around coal
        // produce nothing.
        run("craft Steve red_dye red_dye red_dye red_dye redstone red_dye red_dye red_dye red_dye");
        assertEquals(gem(GemType.RUBY, GemTier.ROUGH), gemIn(0));
        assertTrue(said(steve).endsWith("You have crafted Rough Ruby!"));
        run("craft Steve white_dye white_dye white_dye white_dye coal white_dye white_dye white_dye white_dye");
        assertNull(steve.getInventory().getItem(1));

        // After the garnet is given and the click runs, another ruby craft is refused with the
        // stacking message, and slot 0 still holds a single ruby.
        run("gem give Steve garnet rough", "click Steve 1",
                "craft Steve red_dye red_dye red_dye red_dye redstone red_dye red_dye red_dye red_dye");
        assertTrue(said(steve).endsWith("You cannot stack different gems!"));
        assertEquals(1, steve.getInventory().getItem(0).getAmount());
    }

    @Test
    void eachTierBandUpgradesThePreviousGem() {
        // Iron ingots on the four edges around a Rough Ruby give a Polished Ruby in the same slot.
        run("gem give Steve ruby rough", "craft Steve - iron_ingot - iron_ingot slot:0 iron_ingot - iron_ingot -");
        assertEquals(gem(GemType.RUBY, GemTier.POLISHED), gemIn(0));

        // Gold around a red dye is no upgrade: nothing is crafted, and the dye stays in slot 1.
        run("item Steve 1 red_dye", "craft Steve - gold_ingot - gold_ingot slot:1 gold_ingot - gold_ingot -");
        assertNull(gemIn(1));
        assertEquals(Material.RED_DYE, steve.getInventory().getItem(1).getType());

        // Diamonds in every other cell around a Refined Sapphire give a Pristine one.
        run("gem give Steve sapphire refined",
                "craft Steve diamond diamond diamond diamond slot:2 diamond diamond diamond diamond");
        assertEquals(gem(GemType.SAPPHIRE, GemTier.PRISTINE), gemIn(2));

        // Beacons and totems around a Perfect Topaz give a Legendary one.
        run("gem give Steve topaz perfect", "craft Steve beacon totem_of_undying beacon totem_of_undying slot:3 "
                + "totem_of_undying beacon totem_of_undying beacon");
        assertEquals(gem(GemType.TOPAZ, GemTier.LEGENDARY), gemIn(3));
    }

    @Test
    void directUpgradesStayWithinNineIngredients() throws Exception {
        // With the previous tier not required, the log still reports 200 gem recipes, and the
        // manager holds 202 with the fusions.
        editConfigAndReload("require-previous-tier: true", "require-previous-tier: false");
        assertTrue(log.contains("Registered 200 gem recipes!"), log.toString());
        assertEquals(202, recipes().getRegisteredRecipes().size());

        // Dyes and diamonds alone, with no gem, make a Pristine Ruby directly.
        run("craft Steve red_dye diamond red_dye diamond red_dye diamond red_dye diamond red_dye");
        assertEquals(gem(GemType.RUBY, GemTier.PRISTINE), gemIn(0));
        // Five lime dyes and four nether stars, nine items in all, make a Transcendent Peridot.
        run("craft Steve lime_dye lime_dye lime_dye lime_dye lime_dye nether_star nether_star nether_star nether_star");
        assertEquals(gem(GemType.PERIDOT, GemTier.TRANSCENDENT), gemIn(1));
    }

    @Test
    void opalAndAlexandriteFusions() {
        // Gives slots 0 to 3 one polished gem each, slot 4 a refined amethyst and slot 5 four
        // refined onyx.
        run("gem give Steve ruby polished", "gem give Steve emerald polished", "gem give Steve sapphire polished",
                "gem give Steve aquamarine polished", "gem give Steve amethyst refined", "gem give Steve onyx refined 4");
        // The four polished gems plus a nether star make a Refined Opal, which lands in slot 0.
        run("craft Steve - slot:0 - slot:1 slot:2 nether_star - slot:3 -");
        assertEquals(gem(GemType.OPAL, GemTier.REFINED), gemIn(0));
        // Four clocks, the amethyst in the centre and one onyx from slot 5 in each edge cell make
        // a Pristine Alexandrite in slot 1. All four onyx are used, so slot 5 is empty.
        run("craft Steve clock slot:5 clock slot:5 slot:4 slot:5 clock slot:5 clock");
        assertEquals(gem(GemType.ALEXANDRITE, GemTier.PRISTINE), gemIn(1));
        assertNull(steve.getInventory().getItem(5));
    }

    @Test
    void disabledCraftingRegistersNothing() throws Exception {
        editConfigAndReload("crafting:\n  enabled: true", "crafting:\n  enabled: false");
        // Nothing is registered with the manager or the server, and the base ruby craft yields
        // nothing.
        assertEquals(0, recipes().getRegisteredRecipes().size());
        assertNull(server.getRecipe(new NamespacedKey(plugin, "gem_fusion_opal")));
        run("craft Steve red_dye red_dye red_dye red_dye redstone red_dye red_dye red_dye red_dye");
        assertNull(steve.getInventory().getItem(0));
    }

    @Test
    void recipeManagerRemovesAndRestoresItsRecipes() {
        NamespacedKey base = new NamespacedKey(plugin, "gem_base_ruby");
        // Removing empties the manager's list and takes the recipe off the server as well.
        recipes().removeAllRecipes();
        assertEquals(0, recipes().getRegisteredRecipes().size());
        assertNull(server.getRecipe(base));

        // Reloading restores the 200 gem recipes without the fusions; the base recipe's result
        // equals the Rough Ruby's item stack.
        recipes().reloadRecipes();
        assertEquals(200, recipes().getRegisteredRecipes().size());
        assertEquals(gem(GemType.RUBY, GemTier.ROUGH).getItemStack(), server.getRecipe(base).getResult());
        recipes().registerFusionRecipes();
        assertEquals(202, recipes().getRegisteredRecipes().size());
        // A second reload drops the count back to 200, so reloading does not keep the fusions
        // added in between.
        recipes().reloadRecipes();
        assertEquals(200, recipes().getRegisteredRecipes().size());
    }
}
