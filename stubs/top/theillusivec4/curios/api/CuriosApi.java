// Stand-in for the Curios API's CuriosApi, another mod: per-entity curio inventories, slots read from class path datapacks,
// the worn stacks written to and read from a tag that the player's saved data keeps.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Slot data is read once, on the first inventory request, and only from class path roots named
 * data that are plain directories, skipping jar entries, whereas Curios loads slots from datapacks
 * through the game's resource reloading. Each slot context handed to worn items always says the
 * slot is visible and not cosmetic, while Curios takes both from the slot, and these inventories
 * hold only the regular stacks, with no cosmetic set beside them as Curios keeps.
 */
public final class CuriosApi {
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();
    private static Map<ResourceLocation, Map<String, Integer>> entitySlots;

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingEvent.LivingTickEvent.class, CuriosApi::tick);
    }

    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Inventory inventory = inventoryOf(entity, true);
        return inventory == null ? LazyOptional.empty() : LazyOptional.of(() -> inventory);
    }

    private static void tick(LivingEvent.LivingTickEvent event) {
        Inventory inventory = inventoryOf(event.getEntity(), false);
        if (inventory != null) inventory.tick();
    }

    private static synchronized Inventory inventoryOf(LivingEntity entity, boolean create) {
        Inventory inventory = INVENTORIES.get(entity);
        if (inventory != null || !create) return inventory;
        if (entitySlots == null) entitySlots = loadSlots();
        Map<String, Integer> slots = entitySlots.getOrDefault(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()), Map.of());
        if (slots.isEmpty()) return null;
        inventory = new Inventory(entity, slots);
        INVENTORIES.put(entity, inventory);
        return inventory;
    }

    // data/<namespace>/curios/slots/<id>.json gives a slot's size; data/<namespace>/curios/entities/*.json gives
    // entity types their slots. Slots an entity file names but no slot file defines are left out, as Curios does.
    private static Map<ResourceLocation, Map<String, Integer>> loadSlots() {
        Map<String, Integer> sizes = new HashMap<>();
        Map<ResourceLocation, Set<String>> slotIds = new HashMap<>();
        try {
            Enumeration<URL> roots = CuriosApi.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!root.getProtocol().equals("file")) continue;
                for (Path namespace : list(Path.of(root.toURI()), true)) {
                    for (Path file : list(namespace.resolve("curios/slots"), false)) {
                        JsonObject json = read(file);
                        String id = file.getFileName().toString().replaceFirst("\\.json$", "");
                        sizes.put(id, json.has("size") ? json.get("size").getAsInt() : 1);
                    }
                    for (Path file : list(namespace.resolve("curios/entities"), false)) {
                        JsonObject json = read(file);
                        List<String> slots = strings(json, "slots");
                        for (String name : strings(json, "entities")) {
                            ResourceLocation type = ResourceLocation.m_135820_(name);
                            if (type != null) slotIds.computeIfAbsent(type, k -> new LinkedHashSet<>()).addAll(slots);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Map<ResourceLocation, Map<String, Integer>> result = new HashMap<>();
        slotIds.forEach((type, ids) -> {
            Map<String, Integer> slots = new LinkedHashMap<>();
            for (String id : ids) {
                if (sizes.containsKey(id)) slots.put(id, sizes.get(id));
            }
            result.put(type, slots);
        });
        return result;
    }

    private static List<Path> list(Path dir, boolean directories) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> paths = Files.list(dir)) {
            return paths.filter(p -> directories ? Files.isDirectory(p) : p.toString().endsWith(".json")).sorted().toList();
        }
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IllegalStateException("Bad Curios data file " + file, e);
        }
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> values = new ArrayList<>();
        if (json.has(key)) {
            for (JsonElement element : json.getAsJsonArray(key)) values.add(element.getAsString());
        }
        return values;
    }

    private static final class Inventory implements ICuriosItemHandler {
        // Weak, so the inventory (a value of the weak map) does not keep its entity alive.
        private final WeakReference<LivingEntity> wearer;
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory(LivingEntity wearer, Map<String, Integer> slots) {
            this.wearer = new WeakReference<>(wearer);
            slots.forEach((id, size) -> curios.put(id, new StacksHandler(id, size)));
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return Collections.unmodifiableMap(curios);
        }

        @Override
        public LivingEntity getWearer() {
            return wearer.get();
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            return findFirstCurio(stack -> stack.m_41720_() == item);
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            for (ICurioStacksHandler handler : curios.values()) {
                IDynamicStackHandler stacks = handler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStackInSlot(i);
                    if (!stack.m_41619_() && filter.test(stack)) {
                        return Optional.of(new SlotResult(context(handler.getIdentifier(), i), stack));
                    }
                }
            }
            return Optional.empty();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            ICurioStacksHandler handler = curios.get(identifier);
            if (handler != null && index >= 0 && index < handler.getSlots()) handler.getStacks().setStackInSlot(index, stack);
        }

        @Override
        public CompoundTag writeTag() {
            CompoundTag tag = new CompoundTag();
            curios.forEach((id, handler) -> {
                ListTag worn = new ListTag();
                for (int i = 0; i < handler.getSlots(); i++) {
                    ItemStack stack = handler.getStacks().getStackInSlot(i);
                    if (stack.m_41619_()) continue;
                    CompoundTag item = stack.m_41739_(new CompoundTag());
                    item.m_128405_("Slot", i);
                    worn.add(item);
                }
                tag.m_128365_(id, worn);
            });
            return tag;
        }

        @Override
        public void readTag(CompoundTag tag) {
            curios.keySet().forEach(id -> tag.m_128437_(id, 10).forEach(item ->
                    setEquippedCurio(id, ((CompoundTag) item).m_128451_("Slot"), ItemStack.m_41712_((CompoundTag) item))));
        }

        void tick() {
            for (ICurioStacksHandler handler : curios.values()) {
                IDynamicStackHandler stacks = handler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStackInSlot(i);
                    if (!stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio) {
                        curio.curioTick(context(handler.getIdentifier(), i), stack);
                    }
                }
            }
        }

        private SlotContext context(String identifier, int index) {
            return new SlotContext(identifier, getWearer(), index, false, true);
        }
    }

    private static final class StacksHandler implements ICurioStacksHandler {
        private final String identifier;
        private final DynamicStackHandler stacks;

        StacksHandler(String identifier, int size) {
            this.identifier = identifier;
            this.stacks = new DynamicStackHandler(size);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        @Override
        public int getSlots() {
            return stacks.getSlots();
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }
    }

    private static final class DynamicStackHandler extends ItemStackHandler implements IDynamicStackHandler {
        DynamicStackHandler(int size) {
            super(size);
        }
    }
}
