package com.zendador.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendador.standin.Console;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plugin as the console does: the stand-in server loads it by its plugin.yml from the
 * compiled classes and enables it; test lines then run through the same console.
 */
abstract class ServerTest {

    @TempDir
    Path folder;
    Server server;
    Console console;
    ZendaDorPlugin plugin;
    final List<String> log = new ArrayList<>();

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(folder.toFile());
        File classes = new File(ZendaDorPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Plugin loaded = server.getPluginManager().loadPlugin(classes);
        loaded.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        server.getPluginManager().enablePlugin(loaded);
        plugin = (ZendaDorPlugin) loaded;
        console = new Console(server);
    }

    @AfterEach
    void stopServer() {
        server.getPluginManager().disablePlugins();
    }

    void run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
    }

    Player join(String name, boolean op) {
        run("join " + name + (op ? " op" : ""));
        return server.getPlayer(name);
    }

    static String text(List<String> messages) {
        return ChatColor.stripColor(String.join("\n", messages));
    }

    static String said(Player player) {
        return text(player.getMessages());
    }

    String consoleSaid() {
        return text(server.getConsoleSender().getMessages());
    }

    void set(String path, Object value) {
        plugin.getConfig().set(path, value);
    }

    /**
     * Changes config.yml in the data folder, then runs /gem reload from the console.
     */
    void editConfigAndReload(String from, String to) throws IOException {
        Path file = folder.resolve("ZendaDor/config.yml");
        String config = Files.readString(file);
        assertTrue(config.contains(from), from);
        Files.writeString(file, config.replace(from, to));
        run("gem reload");
    }

    /**
     * Gives the player a gem (into the empty main hand) and puts the item in the off hand, swaps
     * the hands and lets the activation delay pass.
     */
    void equip(Player player, String typeAndTier, String mainHandItem) {
        run("gem give " + player.getName() + " " + typeAndTier, "item " + player.getName() + " 40 " + mainHandItem,
                "swap " + player.getName(), "tick 21");
    }

    static Map<Enchantment, Integer> enchants(ItemStack item) {
        return item.getItemMeta().getEnchants();
    }
}
