/*
 * Checks the plugin's whole lifecycle in one pass. Enabling must write config.yml, register a gem
 * for every type and tier, add recipes the server can find, start the ability task and log the gem
 * count. Disabling must stop the task and take away an equipped player's active gem and effect,
 * with a faded message.
 */
package com.zendador.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendador.plugin.gems.GemTier;
import com.zendador.plugin.gems.GemType;

import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enableBuildsEverythingAndDisableStopsIt() {
        assertTrue(Files.isRegularFile(folder.resolve("ZendaDor/config.yml")));
        assertTrue(plugin.isEnabled());
        for (GemType type : GemType.values()) {
            for (GemTier tier : GemTier.values()) {
                assertNotNull(plugin.getGemManager().getGem(type, tier), type + " " + tier);
            }
        }
        assertEquals(202, plugin.getRecipeManager().getRegisteredRecipes().size());
        // Every key the recipe manager recorded must also resolve through the server.
        plugin.getRecipeManager().getRegisteredRecipes().forEach(key -> assertNotNull(server.getRecipe(key), key.toString()));
        assertTrue(plugin.getAbilityManager().getTaskInfo().startsWith("Ability task running"));
        assertTrue(log.contains("Loaded 20 gem types with progressive crafting!"), log.toString());

        Player steve = join("Steve", true);
        equip(steve, "ruby refined", "air");
        assertTrue(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));

        // Disabling happens while the ruby is still equipped, so the shutdown path itself must
        // remove the effect.
        server.getPluginManager().disablePlugins();
        assertFalse(plugin.isEnabled());
        assertEquals("Ability task not running", plugin.getAbilityManager().getTaskInfo());
        assertFalse(plugin.getGemManager().hasActiveGem(steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        assertTrue(said(steve).endsWith("Flame Mastery faded..."));
    }
}
