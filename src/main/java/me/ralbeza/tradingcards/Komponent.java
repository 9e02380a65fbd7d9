/*
 * Builds styled Adventure text components from YAML stylesheet sections. A Komponent starts empty,
 * from plain text, or through assemble. format fills text, color and style only where they are
 * still unset, and compose also builds the container, prefix, suffix and end pieces around it.
 * build then creates the main piece and joins container, prefix, main, suffix and end in that
 * order. Colors resolve through hex codes, named colors, and static tables of custom colors and
 * gradients that are filled once when the class loads.
 */
package me.ralbeza.tradingcards;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.ConfigurationSection;

public class Komponent {
    /**
     * Set by compose when the stylesheet has label: false; build then returns an empty component
     * whatever its argument.
     */
    public boolean hideLabel;
    private String text;
    private String colors;
    private Set<String> decorations;
    private Component container;
    private Component prefix;
    private Component component;
    private Component suffix;
    private Component end;

    /**
     * Custom color names mapped to colors, consulted by parseTextColor only after hex codes and
     * named colors fail to match.
     */
    private static final Map<String, TextColor> customColors = new HashMap<>();
    /**
     * Gradient names mapped to colon-separated hex stops, which gradientComponent expands before
     * handing them to MiniMessage.
     */
    private static final Map<String, String> customGradients = new HashMap<>();
    private static final Map<String, TextColor> colorCache = new HashMap<>();
    /**
     * Holds all five decorations so buildComponentFrom can switch each one off explicitly before
     * applying the wanted styles.
     */
    private static final Set<TextDecoration> decorationsCache = new HashSet<>();

    static {
        initializeStaticData();
    }

    {
        // These defaults keep build working when compose never ran: the surrounding pieces stay
        // empty and only the main text appears.
        container = Component.empty();
        prefix = Component.empty();
        component = null;
        suffix = Component.empty();
        end = Component.empty();
        hideLabel = false;
    }

    public Komponent() {
        text = null;
        colors = null;
        decorations = new HashSet<>();
    }

    public static Komponent empty() {
        return new Komponent();
    }

    public static Komponent text(String text) {
        Komponent komponent = new Komponent();
        komponent.text = text;
        return komponent;
    }

    public static Komponent assemble(ConfigurationSection stylesheet) {
        return new Komponent().compose(stylesheet);
    }

    public Komponent format(ConfigurationSection stylesheet) {
        if (stylesheet == null) {
            return this;
        }
        // Each field is filled only if it is still unset, so values from text() or an earlier call
        // win. The text falls back to the section's own key name. A non-empty decoration set is
        // likewise kept, and the stylesheet's style list is ignored.
        text = text == null ? stylesheet.getString("text", stylesheet.getName()) : text;
        colors = colors == null ? stylesheet.getString("color") : colors;
        Set<String> decorationSet = new HashSet<>(stylesheet.getStringList("style"));
        decorations = decorations.isEmpty() ? decorationSet : decorations;
        return this;
    }

    public Komponent compose(ConfigurationSection stylesheet) {
        if (stylesheet == null) {
            return this;
        }
        // A hidden label skips format and all piece building, leaving text, colors and pieces as
        // they were.
        if (!stylesheet.getBoolean("label", true)) {
            hideLabel = true;
            return this;
        }
        format(stylesheet);
        // The container is built without text, so it contributes only its color and styles as the
        // parent of the appended pieces.
        container = buildComponentFrom(null, stylesheet.getString("container.color"), new HashSet<>(stylesheet.getStringList("container.style")));
        prefix = buildComponentFrom(stylesheet.getString("affix.prefix"), stylesheet.getString("affix.color"), new HashSet<>(stylesheet.getStringList("affix.style")));
        suffix = buildComponentFrom(stylesheet.getString("affix.suffix"), stylesheet.getString("affix.color"), new HashSet<>(stylesheet.getStringList("affix.style")));
        end = buildComponentFrom(stylesheet.getString("end.text"), stylesheet.getString("end.color"), new HashSet<>(stylesheet.getStringList("end.style")));
        return this;
    }

    public Component build(boolean condition) {
        if (condition && !hideLabel) {
            // The main piece is rebuilt on every call, so changes to text, colors or decorations
            // made after compose still show.
            component = buildComponentFrom(text, colors, decorations);
            return container.append(prefix).append(component).append(suffix).append(end);
        } else {
            return Component.empty();
        }
    }

    private Component decorateComponent(Component component, Set<String> decors) {
        Set<TextDecoration> textDecorations = new HashSet<>();
        for (String decoration : decors) {
            textDecorations.add(TextDecoration.NAMES.value(decoration));
        }
        return component.decorations(textDecorations, true);
    }

    private Component colorComponent(Component component, String color) {
        if (color == null) {
            return component;
        } else {
            return component.color(parseTextColor(color));
        }
    }

    private Component gradientComponent(String text, String colors) {
        if (text == null) {
            return Component.empty();
        }
        // A custom name becomes its stop list, so "softy" gives
        // "<gradient:#C1A7E2:#A77BCA>text</gradient>". Any other value, such as "red:blue", goes
        // to MiniMessage as written.
        if (customGradients.containsKey(colors)) {
            colors = customGradients.get(colors);
        }
        return MiniMessage.miniMessage().deserialize("<gradient:" + colors + ">" + text + "</gradient>");
    }

    private Component buildComponentFrom(String text, String color, Set<String> styles) {
        Component component = text == null ? Component.empty() : Component.text(text);
        // White is the base color. A gradient result replaces this component entirely and carries
        // the gradient's own colors instead.
        component = component.color(NamedTextColor.WHITE);
        if (color != null) {
            component = isGradient(color) ? gradientComponent(text, color) : colorComponent(component, color.replace(":", ""));
        }
        // Every decoration is first set to false rather than left unset, so only the listed styles
        // are switched on afterwards.
        component = component.decorations(decorationsCache, false);
        if (styles != null) {
            component = decorateComponent(component, styles);
        }
        return component;
    }

    private boolean isGradient(String colors) {
        // A colon marks an inline gradient such as "#FF0000:#0000FF"; plain names and single hex
        // codes contain none.
        return customGradients.containsKey(colors) || colors.contains(":");
    }

    private TextColor parseTextColor(String color) {
        // Lowercasing makes lookups case-insensitive: "Diamond" resolves through customColors to
        // #2CBAA8. Only full six-digit hex codes take the first branch; "#abc" falls through every
        // check and ends as white.
        color = color.toLowerCase();
        if (color.startsWith("#") && color.length() == 7) {
            return TextColor.fromHexString(color);
        }
        NamedTextColor namedColor = NamedTextColor.NAMES.value(color);
        if (namedColor != null) {
            return namedColor;
        }
        if (customColors.containsKey(color)) {
            return customColors.get(color);
        }
        // "squid" yields a fresh random color each time the component is built.
        if (color.equalsIgnoreCase("squid")) {
            Random random = new Random();
            int r = random.nextInt(256);
            int g = random.nextInt(256);
            int b = random.nextInt(256);
            return TextColor.color(r, g, b);
        }
        return NamedTextColor.WHITE; // Default color if not found
    }

    private static void initializeStaticData() {
        initializeCustomColors();
        initializeCustomGradients();
        initializeDecorations();
    }

    private static void initializeCustomColors() {
        String[][] colors = {
              {"grey", "#C6C6C6"},
              {"quartz", "#E3D4D1"},
              {"iron", "#CECACA"},
              {"netherite", "#443A3B"},
              {"redstone", "#971607"},
              {"aurum", "#DEB12D"},
              {"emerald", "#47A036"},
              {"diamond", "#2CBAA8"},
              {"lapis", "#21497B"},
              {"amethyst", "#9A5CC6"},
              {"resin", "#EB7114"},
              {"cga", "#AA5500"},
              {"obsidian", "#3F0A45"},
              {"powerful", "#E5247E"}
        };
        for (String[] color : colors) {
            customColors.put(color[0], getTextColor(color[1]));
        }
    }

    private static void initializeCustomGradients() {
        String[][] gradients = {
              {"rainbow", "#E43838:#E4C638:#2DB62D:#325199:#722C98"},
              {"unique", "#F77d00:#F35400"},
              {"softy", "#C1A7E2:#A77BCA"},
              {"silko", "#13FA26:#13FAC2"}
        };
        for (String[] gradient : gradients) {
            customGradients.put(gradient[0], gradient[1]);
        }
    }

    private static void initializeDecorations() {
        String[] decors = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
        for (String decoration : decors) {
            decorationsCache.add(TextDecoration.NAMES.value(decoration));
        }
    }

    private static TextColor getTextColor(String hex) {
        // Each distinct hex string is parsed once; later calls reuse the stored color.
        if (!colorCache.containsKey(hex)) {
            colorCache.put(hex, TextColor.fromHexString(hex));
        }
        return colorCache.get(hex);
    }
}
