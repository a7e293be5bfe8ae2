// Stand-in for the Bukkit API: what a recipe accepts in one crafting cell.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;

public interface RecipeChoice {

    boolean test(ItemStack item);

    /**
     * Any stack of this material, whatever its meta.
     */
    class MaterialChoice implements RecipeChoice {

        private final Material material;

        public MaterialChoice(Material material) {
            this.material = material;
        }

        @Override
        public boolean test(ItemStack item) {
            return item.getType() == material;
        }
    }

    /**
     * A stack similar to one of these: the same material and meta.
     */
    class ExactChoice implements RecipeChoice {

        private final List<ItemStack> choices;

        public ExactChoice(ItemStack... choices) {
            this.choices = List.of(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return choices.stream().anyMatch(choice -> choice.isSimilar(item));
        }
    }
}
