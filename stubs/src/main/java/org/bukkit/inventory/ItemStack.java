// Stand-in for the Paper server API: a stack of one item type, with its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    /** Null for air, which has no meta. */
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = type.isAir() ? null : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.copy();
    }

    public boolean setItemMeta(ItemMeta meta) {
        if (this.meta == null) return false;
        // A null meta throws here, where a server's ItemStack accepts null and clears the meta.
        this.meta = meta.copy();
        return true;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = getItemMeta();
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack item && isSimilar(item) && amount == item.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    /** The stack as plain values, marked for YamlConfiguration to read it back as an ItemStack. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // The class marker goes into the map here, where on a server the configuration writer adds
        // it and serialize leaves it out.
        map.put("==", ItemStack.class.getName());
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null) map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        if (map.get("meta") instanceof Map<?, ?> meta) item.meta = ItemMeta.deserialize((Map<String, Object>) meta);
        return item;
    }

    /** Type, amount, name and lore as plain text, glint and tags, on one line. */
    public String describe() {
        StringBuilder text = new StringBuilder(type + " x" + amount);
        if (meta == null) return text.toString();
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        if (meta.displayName() != null) text.append(" \"").append(plain.serialize(meta.displayName())).append('"');
        List<Component> lore = meta.lore();
        if (lore != null) lore.forEach(line -> text.append(" | ").append(plain.serialize(line)));
        if (Boolean.TRUE.equals(meta.getEnchantmentGlintOverride())) text.append(" [glint]");
        meta.getPersistentDataContainer().values.forEach((key, value) -> text.append(" {").append(key).append('=').append(value).append('}'));
        return text.toString();
    }
}
