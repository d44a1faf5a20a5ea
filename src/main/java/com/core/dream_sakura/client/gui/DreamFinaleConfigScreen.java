/*
 * Presents a scrollable client-side settings screen whose controls read per-player settings from
 * DreamFinaleConfig, plus one global toggle from RegistryActiveSkill, and write changes back
 * through callbacks. Each control is placed at a fixed y position minus scrollAmount, so any
 * scroll change saves pending edits and rebuilds every control from the stored settings. Text and
 * number fields buffer typing in pendingValue and flush it in three ways: from their own render
 * after a 500 ms debounce, on Enter, or through savePendingValues before a rebuild or close. After
 * most saves, syncConfigToServer sends a snapshot of the player's PlayerConfigData in a
 * ConfigUpdatePacket, while the nickname and huanpi fields send their own request packets.
 */
package com.core.dream_sakura.client.gui;

import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.network.ConfigUpdatePacket;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketHuanpiRequest;
import com.core.dream_sakura.network.PacketRenameRequest;
import com.core.dream_sakura.network.TitleRefreshRequestPacket;
import com.core.dream_sakura.util.RegistryActiveSkill;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * 梦光终觉配置GUI屏幕。
 * 提供飞行速度、挖掘设置、弓箭属性、快顺幻魂等配置选项。
 * 支持拖动滚动条查看所有内容。
 */
public class DreamFinaleConfigScreen extends Screen {
	
	// 父屏幕
	private final Screen parent;
	
	// GUI输入控件
	private CustomDoubleInput flySpeedInput;                   // 飞行速度输入
	/**
	 * Each of these fields is replaced by a new object on every rebuild and stays null when no
	 * local player existed at build time; render checks activeSkillTargetModeDropdown for null
	 * before drawing its list.
	 */
	private CustomNumberInput miningSpeedInput;                 // 挖掘加速倍率输入
	private CustomNumberInput miningIntervalInput;              // 挖掘间隔输入
	private CustomNumberInput dropMultiplierInput;              // 掉落物倍率输入
	private CustomCheckbox enableAutoShootCheckbox;           // 自动射箭开关
	private CustomCheckbox enableHomingCheckbox;              // 追踪箭开关
	private CustomNumberInput homingRangeInput;                 // 追踪范围输入
	private CustomNumberInput damageMultiplierInput;            // 伤害倍率输入
	private CustomCheckbox enableCleanupCheckbox;              // 箭矢清理开关
	private CustomNumberInput arrowCountInput;                  // 箭矢数量输入
	private CustomCheckbox midClickPickBlockCheckbox;           // 中键取方块开关
	private CustomCheckbox inventoryCloneCheckbox;              // 物品栏克隆开关
	private CustomCheckbox allReturnCheckbox;                   // 全部归还开关
	private CustomSlider skinLayerAlphaSlider;                // 皮肤第二层透明度滑块
	private HuanpiInputField huanpiInputField;                 // 幻魂目标输入
	private HuanpiInputField renameInputField;                // 更名输入
	private TargetModeDropdown activeSkillTargetModeDropdown;  // 主动技能网络目标模式下拉（支持动态刷新）
	private CustomCheckbox enableHaloRenderCheckbox;           // 启用桜花光晕渲染

	/** 当前滚动偏移量（像素） */
	public double scrollAmount = 0.0;
	/** 最大可滚动像素数 */
	public static final int MAX_SCROLL = 300;
	
	/** 滚动条相关常量 */
	private static final int SCROLLBAR_WIDTH = 8;
	private static final int SCROLLBAR_RADIUS = 4;
	
	/** 拖动状态相关 */
	private boolean isDraggingScroll = false;
	/**
	 * Set when the track is pressed: the pointer y and the scroll offset after the click jump.
	 * Drag events measure the pointer's travel from dragStartY and add the scaled travel to
	 * dragStartScroll.
	 */
	private int dragStartY = 0;
	private double dragStartScroll = 0.0;
	
	/** Background animation time */
	private float waveTime = 0f;
	/**
	 * waveTime grows by partialTick times this each frame; e.g. partialTick 0.5 adds 0.025.
	 */
	private static final float WAVE_SPEED = 0.05f;
	
	/** Color scheme */
	private static final int COLOR_BG_DARK = 0x800A0A0A;       // Semi-transparent dark background
	private static final int COLOR_TEXT = 0xFFFFFFFF;          // Pure white text
	private static final int COLOR_TEXT_SHADOW = 0x50000000;   // Subtle shadow
	private static final int COLOR_SCROLLBAR_BG = 0x40000000;  // Translucent dark scrollbar background
	private static final int COLOR_SCROLLBAR_FG = 0x80AAAAAA;  // Semi-transparent gray scrollbar foreground
	/**
	 * Replaces COLOR_SCROLLBAR_FG while the pointer lies within the thumb's x range and y span.
	 */
	private static final int COLOR_SCROLLBAR_FG_HOVER = 0xFFAAAAAA; // Opaque on hover
	
	/** Theme colors */
	private static final float HUE_PINK = 0.95f;
	/**
	 * These feed colorFromHue in CustomSlider and CustomCheckbox for the gradient start and end.
	 * With s 0.8 and l 0.6, q is 0.92 and p is 0.28, so hue 0.95 gives RGB of about 234,71,120 and
	 * hue 0.75 about 153,71,234.
	 */
	private static final float HUE_PURPLE = 0.75f;
	private static final float SATURATION = 0.8f;
	private static final float LIGHTNESS = 0.6f;

	/**
	 * 构造梦光终觉配置屏幕。
	 * 
	 * @param parent 父屏幕
	 */
	public DreamFinaleConfigScreen(Screen parent) {
		// The title comes from a translation key, and parent is kept only so that closing can
		// return to it.
		super(Component.m_237115_("gui.dream_sakura.dream_finale_config.title"));
		this.parent = parent;
	}

	/**
	 * 将本地保存的配置同步到服务端（ConfigUpdatePacket）
	 */
	static void syncConfigToServer() {
		// Sends nothing when there is no local player; otherwise builds the map from
		// PlayerConfigData.get for the local player.
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player == null) return;
		PlayerConfigData c = PlayerConfigData.get(player);
		// Every call carries all of these keys, not only the one that changed, so the server gets
		// a full snapshot. Settings not listed here, such as the halo toggle, the all-return
		// toggle and the custom nickname, are not in this packet.
		Map<String, Object> updates = new HashMap<>();
		updates.put("flySpeed", c.flySpeed);
		updates.put("miningSpeedMultiplier", c.miningSpeedMultiplier);
		updates.put("miningIntervalMs", c.miningIntervalMs);
		updates.put("dropMultiplier", c.dropMultiplier);
		updates.put("enableAutoShoot", c.enableAutoShoot);
		updates.put("enableHoming", c.enableHoming);
		updates.put("homingRange", c.homingRange);
		updates.put("damageMultiplier", c.damageMultiplier);
		updates.put("enableCleanup", c.enableCleanup);
		updates.put("arrowCount", c.arrowCount);
		updates.put("enableMidClickPickBlock", c.enableMidClickPickBlock);
		updates.put("enableInventoryClone", c.enableInventoryClone);
		updates.put("skinLayerAlpha", c.skinLayerAlpha);
		updates.put("huanpiTargetName", c.huanpiTargetName);
		updates.put("activeSkillTargetMode", c.activeSkillTargetMode);
		updates.put("activeSkillTargetWhitelist", c.activeSkillTargetWhitelist);
		updates.put("activeSkillTargetBlacklist", c.activeSkillTargetBlacklist);
		PacketHandler.sendToServer(new ConfigUpdatePacket(updates));
	}

	/**
	 * 屏幕初始化，创建所有GUI控件。
	 */
	@Override
	protected void m_7856_() {
		// Lays out the controls top to bottom in a fixed order. Each row is built only when a
		// client and local player exist, yet currentY advances either way, so the remaining rows
		// keep their positions.
		super.m_7856_();
		
		// All controls share one 280 by 22 box centred on the screen; e.g. on a screen 427 wide,
		// centerX is 213 and each control starts at x 73.
		int buttonWidth = 280;   // 按钮宽度，比原版宽一些
		int buttonHeight = 22;   // 按钮高度，适合游戏内点击
		int centerX = this.f_96543_ / 2;
		int startY = 45;         // 起始Y位置，留出标题空间
		int spacing = 26;        // 控件间距，比原版大一倍，避免拥挤
		// Rows step 26 px, or 38 px after the last item of a group. currentY starts at startY
		// minus the truncated scrollAmount, so at scrollAmount 150 the first row sits at 45 - 150
		// = -105, above the screen; off-screen rows are still built.
		int sectionSpacing = 38; // 分组间距，更明显的视觉分隔
		
		// 当前Y位置，会随着每个控件递增（减去滚动偏移）
		int currentY = startY - (int)scrollAmount;
		
		// 1. 飞行速度输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// Flight speed accepts 0.1 up to Integer.MAX_VALUE. The callback first applies the
			// float value to the local player's m_150110_() object, but only when
			// DreamFinaleEventHandler.hasDreamFinale is true for the player, then stores it
			// through DreamFinaleConfig; CustomDoubleInput sends the sync afterwards.
			flySpeedInput = new CustomDoubleInput(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.flight_speed"),
				DreamFinaleConfig.getFlySpeed(this.f_96541_.f_91074_),
				0.1D,
				Integer.MAX_VALUE,
				(value) -> {
					// 保存时同时更新飞行能力
					if (Minecraft.m_91087_().f_91074_ != null &&
										DreamFinaleEventHandler.hasDreamFinale(Minecraft.m_91087_().f_91074_)) {
						Minecraft.m_91087_().f_91074_.m_150110_().m_35943_(value.floatValue());
					}
					DreamFinaleConfig.setFlySpeed(this.f_96541_.f_91074_, value);
				}
			);
			this.m_142416_(flySpeedInput);
		}
		currentY += spacing;
		
		// 2. 巨型挖掘速度倍率输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// Whole-number settings use CustomNumberInput with long values bounded by 1 and
			// Integer.MAX_VALUE; e.g. typing 3000000000 is clamped to 2147483647 before the
			// callback sees it.
			miningSpeedInput = new CustomNumberInput(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.mining_speed"),
				DreamFinaleConfig.getMiningSpeedMultiplier(this.f_96541_.f_91074_),
				1,
				Integer.MAX_VALUE,
				(value) -> DreamFinaleConfig.setMiningSpeedMultiplier(this.f_96541_.f_91074_, value)
			);
			this.m_142416_(miningSpeedInput);
		}
		currentY += spacing;
		
		// 3. 挖掘数量间隔输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// The mining interval is the one numeric field whose lower bound is 0, so an emptied
			// field confirmed with Enter saves 0 here instead of 1.
			miningIntervalInput = new CustomNumberInput(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.mining_interval"),
				DreamFinaleConfig.getMiningIntervalMs(this.f_96541_.f_91074_),
				0,
				Integer.MAX_VALUE,
				(value) -> DreamFinaleConfig.setMiningIntervalMs(this.f_96541_.f_91074_, value)
			);
			this.m_142416_(miningIntervalInput);
		}
		currentY += spacing;
		
		// 4. 掉落物倍率输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			dropMultiplierInput = new CustomNumberInput(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.drop_multiplier"),
				DreamFinaleConfig.getDropMultiplier(this.f_96541_.f_91074_),
				1,
				Integer.MAX_VALUE,
				(value) -> DreamFinaleConfig.setDropMultiplier(this.f_96541_.f_91074_, value)
			);
			this.m_142416_(dropMultiplierInput);
		}
		// Group gap: the drop multiplier row at y 123 (unscrolled) is followed by the auto-shoot
		// row at 161 rather than 149.
		currentY += sectionSpacing;
		
		// 5. 暗梦弓自动射箭开关
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// Checkbox callbacks only write the new flag through DreamFinaleConfig; CustomCheckbox
			// toggles its own state and calls syncConfigToServer after the callback.
			enableAutoShootCheckbox = new CustomCheckbox(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.auto_shoot"),
				DreamFinaleConfig.isBowAutoShootEnabled(this.f_96541_.f_91074_),
				(enabled) -> DreamFinaleConfig.setBowAutoShootEnabled(this.f_96541_.f_91074_, enabled)
			);
			this.m_142416_(enableAutoShootCheckbox);
		}
		currentY += spacing;
		
		// 6. 暗梦弓追踪箭开关
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			enableHomingCheckbox = new CustomCheckbox(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.homing_arrows"),
				DreamFinaleConfig.isBowHomingEnabled(this.f_96541_.f_91074_),
				(enabled) -> DreamFinaleConfig.setBowHomingEnabled(this.f_96541_.f_91074_, enabled)
			);
			this.m_142416_(enableHomingCheckbox);
		}
		currentY += spacing;
		
		// 7. 追踪范围输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			homingRangeInput = new CustomNumberInput(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.homing_range"),
				DreamFinaleConfig.getBowHomingRange(this.f_96541_.f_91074_),
				1,
				Integer.MAX_VALUE,
				(value) -> DreamFinaleConfig.setBowHomingRange(this.f_96541_.f_91074_, value)
			);
			this.m_142416_(homingRangeInput);
		}
		currentY += spacing;
		
		// 8. 弓箭伤害倍率输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			damageMultiplierInput = new CustomNumberInput(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.bow_damage"),
				DreamFinaleConfig.getBowDamageMultiplier(this.f_96541_.f_91074_),
				1,
				Integer.MAX_VALUE,
				(value) -> DreamFinaleConfig.setBowDamageMultiplier(this.f_96541_.f_91074_, value)
			);
			this.m_142416_(damageMultiplierInput);
		}
		currentY += spacing;
		
		// 9. 箭矢清理开关
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			enableCleanupCheckbox = new CustomCheckbox(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.arrow_cleanup"),
				DreamFinaleConfig.isBowCleanupEnabled(this.f_96541_.f_91074_),
				(enabled) -> DreamFinaleConfig.setBowCleanupEnabled(this.f_96541_.f_91074_, enabled)
			);
			this.m_142416_(enableCleanupCheckbox);
		}
		currentY += spacing;
		
		// 10. 箭矢数量输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			arrowCountInput = new CustomNumberInput(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.arrow_count"),
				DreamFinaleConfig.getBowArrowCount(this.f_96541_.f_91074_),
				1,
				Integer.MAX_VALUE,
				(value) -> DreamFinaleConfig.setBowArrowCount(this.f_96541_.f_91074_, value)
			);
			this.m_142416_(arrowCountInput);
		}
		currentY += sectionSpacing;
		
		// 11. 中键取方块开关
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			midClickPickBlockCheckbox = new CustomCheckbox(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.mid_click_pick_block"),
				DreamFinaleConfig.isMidClickPickBlockEnabled(this.f_96541_.f_91074_),
				(enabled) -> DreamFinaleConfig.setMidClickPickBlockEnabled(this.f_96541_.f_91074_, enabled)
			);
			this.m_142416_(midClickPickBlockCheckbox);
		}
		currentY += spacing;
		
		// 12. 物品栏克隆开关
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			inventoryCloneCheckbox = new CustomCheckbox(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.inventory_clone"),
				DreamFinaleConfig.isInventoryCloneEnabled(this.f_96541_.f_91074_),
				(enabled) -> DreamFinaleConfig.setInventoryCloneEnabled(this.f_96541_.f_91074_, enabled)
			);
			this.m_142416_(inventoryCloneCheckbox);
		}
		currentY += spacing;
		
		// 13. 全部归还开关
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// Unlike the other toggles, this one reads and writes RegistryActiveSkill directly
			// with no player argument, though it is still built only when a local player exists.
			allReturnCheckbox = new CustomCheckbox(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.all_return"),
				RegistryActiveSkill.isAllReturnActive(),
				(enabled) -> RegistryActiveSkill.setAllReturnActive(enabled)
			);
			this.m_142416_(allReturnCheckbox);
		}
		currentY += spacing;
		
		// 14. 自定义贴图透明度滑块
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// The alpha slider spans 0.0 to 1.0 and shows the value as a whole percentage, e.g.
			// 0.347 shows as 35%.
			skinLayerAlphaSlider = new CustomSlider(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.skin_layer_alpha"),
				DreamFinaleConfig.getSkinLayerAlpha(this.f_96541_.f_91074_),
				0.0,
				1.0,
				(value) -> DreamFinaleConfig.setSkinLayerAlpha(this.f_96541_.f_91074_, value),
				(value) -> String.format("%.0f%%", value * 100.0)
			);
			this.m_142416_(skinLayerAlphaSlider);
		}
		currentY += spacing;
		
		// 15. 幻魂目标输入框
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// The huanpi field gets no save callback: it stores its text itself in performSave.
			// Its label key does not contain custom_nickname, so it runs in skin mode unless the
			// translated label contains 改名 or 名字.
			huanpiInputField = new HuanpiInputField(
				Minecraft.m_91087_().f_91062_,
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.huanpi_target"),
				DreamFinaleConfig.getHuanpiTargetName(this.f_96541_.f_91074_)
			);
			this.m_142416_(huanpiInputField);
		}
		currentY += spacing;
		
		// 16. Custom nickname rename field
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			// Same widget class as above; the key containing custom_nickname switches it into
			// rename mode, which also enables the debounced save while typing.
			renameInputField = new HuanpiInputField(
				Minecraft.m_91087_().f_91062_,
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.custom_nickname"),
				DreamFinaleConfig.getCustomNickname(this.f_96541_.f_91074_)
			);
			this.m_142416_(renameInputField);
		}
		currentY += spacing;

		// 17. 启用桜花光晕渲染开关
		if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
			enableHaloRenderCheckbox = new CustomCheckbox(
				centerX - buttonWidth / 2,
				currentY,
				buttonWidth,
				buttonHeight,
				Component.m_237115_("gui.dream_finale.config.enable_halo_render"),
				DreamFinaleConfig.isHaloRenderEnabled(this.f_96541_.f_91074_),
				(enabled) -> DreamFinaleConfig.setHaloRenderEnabled(this.f_96541_.f_91074_, enabled)
			);
			this.m_142416_(enableHaloRenderCheckbox);
		}
		currentY += spacing;

			// 18. 主动技能网络目标模式下拉
			if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
				// The supplier re-reads the stored mode on every render while the list is closed,
				// so a mode changed elsewhere shows up without a rebuild; the toggle callback is
				// null here.
				activeSkillTargetModeDropdown = new TargetModeDropdown(
					centerX - buttonWidth / 2,
					currentY,
					buttonWidth,
					buttonHeight,
					Component.m_237115_("gui.dream_finale.config.active_skill_target_mode"),
					DreamFinaleConfig.getActiveSkillTargetMode(this.f_96541_.f_91074_),
					(mode) -> DreamFinaleConfig.setActiveSkillTargetMode(this.f_96541_.f_91074_, mode),
					() -> DreamFinaleConfig.getActiveSkillTargetMode(this.f_96541_.f_91074_),
					null
				);
				this.m_142416_(activeSkillTargetModeDropdown);
			}
			currentY += spacing;
		}

	/**
	 * Render the config screen with a dark background and custom scrollbar.
	 */
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Advance animation time
		waveTime += partialTick * WAVE_SPEED;
		
		// Draw background (semi-transparent dark overlay)
		graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, COLOR_BG_DARK);
		
		// Cache current pose stack
		graphics.m_280168_().m_85836_();
		
		// Move Z forward for the title
		graphics.m_280168_().m_252880_(0, 0, 100.0f);
		
		// Draw title (absolute position, not affected by scroll)
		graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, COLOR_TEXT);
		
		// Draw a subtle divider line under title
		int lineWidth = 60;
		// A 60 px divider, one pixel tall, is centred at y 30; on a screen 427 wide it spans x 183
		// to 243.
		int lineY = 30;
		graphics.m_280509_(
			this.f_96543_ / 2 - lineWidth / 2,
			lineY,
			this.f_96543_ / 2 + lineWidth / 2,
			lineY + 1,
			0x88FFFFFF
		);
		
		// Restore pose stack
		graphics.m_280168_().m_85849_();
		
		// Render widgets (they handle their own rendering with position offset)
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		
		// Render dropdown list on top of the widgets
		if (activeSkillTargetModeDropdown != null && activeSkillTargetModeDropdown.isOpen) {
			// The open target-mode list is drawn after super.m_88315_ has drawn all controls, so
			// it covers the rows beneath it; the dropdown's own render leaves it out. The
			// scrollbar is drawn last, on top of both.
			activeSkillTargetModeDropdown.renderDropdownList(graphics, mouseX, mouseY);
		}
		
		// Render custom scrollbar
		renderScrollBar(graphics, mouseX, mouseY);
	}

	/**
	 * Render custom scrollbar.
	 */
	private void renderScrollBar(GuiGraphics graphics, int mouseX, int mouseY) {
		// Fixed total content height
		int totalHeight = 433;
		
		// totalHeight 433 is a fixed figure repeated in m_6375_ and m_7979_, and the three copies
		// must match for the thumb to follow the pointer. The visible area is the screen height
		// minus 40; e.g. height 240 gives 200, so the bar is drawn, while heights of 473 or more
		// return early.
		int visibleHeight = this.f_96544_ - 40;
		if (totalHeight <= visibleHeight) return;
		
		// The track sits 4 px from the right edge, is 8 px wide, and runs from y 20 to height -
		// 20; click handling recomputes the same box.
		int scrollBarX = this.f_96543_ - SCROLLBAR_WIDTH - 4;
		int scrollBarY = 20;
		int scrollBarHeight = this.f_96544_ - 40;
		
		// Draw background track
		graphics.m_280509_(
			scrollBarX,
			scrollBarY,
			scrollBarX + SCROLLBAR_WIDTH,
			scrollBarY + scrollBarHeight,
			COLOR_SCROLLBAR_BG
		);
		
		// Calculate thumb position and size
		float scrollRatio = (float)visibleHeight / totalHeight;
		// Thumb length is the track scaled by visible/total, clamped to 20..track-10; with height
		// 240, 200 * 200/433 truncates to 92.
		int thumbHeight = (int)(scrollBarHeight * scrollRatio);
		thumbHeight = Mth.m_14045_(thumbHeight, 20, scrollBarHeight - 10);
		
		int maxThumbMove = scrollBarHeight - thumbHeight;
		// Thumb travel maps scrollAmount 0..MAX_SCROLL onto 0..track-thumb. With track 200 and
		// thumb 92 the travel is 108, so scrollAmount 150 puts the thumb top at 20 + 54 = 74.
		int thumbY = scrollBarY + (int)((scrollAmount / MAX_SCROLL) * maxThumbMove);
		thumbY = Mth.m_14045_(thumbY, scrollBarY, scrollBarY + scrollBarHeight - thumbHeight);
		
		// Check if hovering
		boolean isHovered = mouseX >= scrollBarX && mouseX <= scrollBarX + SCROLLBAR_WIDTH &&
							mouseY >= thumbY && mouseY <= thumbY + thumbHeight;
		
		// Draw thumb
		int thumbColor = isHovered ? COLOR_SCROLLBAR_FG_HOVER : COLOR_SCROLLBAR_FG;
		graphics.m_280509_(
			scrollBarX,
			thumbY,
			scrollBarX + SCROLLBAR_WIDTH,
			thumbY + thumbHeight,
			thumbColor
		);
	}

	/**
	 * Handle mouse clicks for scrollbar dragging.
	 */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// A left press anywhere on the track jumps the scroll so the thumb centre lands under the
		// pointer, then starts a drag; the thumb math here repeats renderScrollBar's.
		if (button == 0) { // Left click
			int scrollBarX = this.f_96543_ - SCROLLBAR_WIDTH - 4;
			int scrollBarY = 20;
			int scrollBarHeight = this.f_96544_ - 40;
			
			// Check if clicking on scrollbar
			if (mouseX >= scrollBarX && mouseX <= scrollBarX + SCROLLBAR_WIDTH &&
				mouseY >= scrollBarY && mouseY <= scrollBarY + scrollBarHeight) {
				
				// Calculate new scroll position based on click position
				int totalHeight = 433;
				int visibleHeight = this.f_96544_ - 40;
				
				float scrollRatio = (float)visibleHeight / totalHeight;
				int thumbHeight = (int)(scrollBarHeight * scrollRatio);
				thumbHeight = Mth.m_14045_(thumbHeight, 20, scrollBarHeight - 10);
				
				// Example at height 240: thumb 92, travel 108. A press at y 120 gives 120 - 20 -
				// 46 = 54, so the target is 54/108 * 300 = 150, clamped to 0..300.
				double relativeMouseY = mouseY - scrollBarY - (thumbHeight / 2.0);
				double maxThumbMove = scrollBarHeight - thumbHeight;
				double targetScroll = (relativeMouseY / maxThumbMove) * MAX_SCROLL;
				scrollAmount = Mth.m_14008_(targetScroll, 0, MAX_SCROLL);
				
				// Start dragging
				isDraggingScroll = true;
				// The drag origin is captured after the jump, so later drag events move relative
				// to the jumped position.
				dragStartY = (int)mouseY;
				dragStartScroll = scrollAmount;
				
				// Rebuild widgets with new scroll position
				savePendingValues();
				// Rows are placed at build time, so a new scroll offset needs a full rebuild
				// through m_6575_. savePendingValues runs first because the rebuilt controls read
				// their initial values from stored settings, and unsaved text would otherwise be
				// lost; focus, cursor and open lists are reset either way.
				this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
				
				return true;
			}
		}
		
		// Presses outside the track, and presses with other buttons, go to the default handling,
		// which passes them on to the controls.
		return super.m_6375_(mouseX, mouseY, button);
	}

	/**
	 * Handle mouse release for scrollbar dragging.
	 */
	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		// Only a release that ends a scrollbar drag is consumed here; other releases go to the
		// default handling.
		if (button == 0 && isDraggingScroll) {
			isDraggingScroll = false;
			return true;
		}
		
		return super.m_6348_(mouseX, mouseY, button);
	}

	/**
	 * Handle mouse drag for scrollbar dragging.
	 */
	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// Each drag event recomputes the same thumb size as renderScrollBar and converts pointer
		// travel since the press into scroll travel.
		if (button == 0 && isDraggingScroll) {
			// Calculate new scroll position based on drag
			int scrollBarY = 20;
			int scrollBarHeight = this.f_96544_ - 40;
			
			int totalHeight = 433;
			int visibleHeight = this.f_96544_ - 40;
			
			float scrollRatio = (float)visibleHeight / totalHeight;
			int thumbHeight = (int)(scrollBarHeight * scrollRatio);
			thumbHeight = Mth.m_14045_(thumbHeight, 20, scrollBarHeight - 10);
			
			int maxThumbMove = scrollBarHeight - thumbHeight;
			// With travel 108, moving 36 px down from the press adds 36/108 * 300 = 100, so a drag
			// started at scroll 150 ends at 250; results are clamped to 0..300.
			double mouseDelta = mouseY - dragStartY;
			double scrollDelta = (mouseDelta / maxThumbMove) * MAX_SCROLL;
			
			scrollAmount = Mth.m_14008_(dragStartScroll + scrollDelta, 0, MAX_SCROLL);
			
			// Rebuild widgets with new scroll position
			savePendingValues();
			// The controls are saved and rebuilt on every drag event, not once at release.
			this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
			
			return true;
		}
		
		return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	/**
	 * 处理鼠标滚轮事件。
	 * 如果下拉列表打开，优先传递事件给下拉列表。
	 * 
	 * @param mouseX 鼠标X坐标
	 * @param mouseY 鼠标Y坐标
	 * @param delta 滚轮滚动量
	 * @return 是否处理了事件
	 */
	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		// 如果有下拉列表打开，优先处理下拉列表的滚动
		if (HuanpiInputField.anyDropdownOpen) {
			// 查找并传递事件给打开的下拉列表
			for (GuiEventListener widget : this.m_6702_()) {
				// Reached only while some HuanpiInputField's render has set anyDropdownOpen. The
				// loop looks for the field whose private showDropdown is true, read through
				// reflection, and hands it the wheel event; reflection failures are swallowed and
				// that field is skipped. If no field takes the event, it is still consumed so the
				// screen does not react.
				if (widget instanceof HuanpiInputField) {
					HuanpiInputField inputField = (HuanpiInputField) widget;
					// 使用反射检查showDropdown字段
					try {
						Field field = HuanpiInputField.class.getDeclaredField("showDropdown");
						field.setAccessible(true);
						boolean isDropdownOpen = (boolean) field.get(inputField);
						if (isDropdownOpen) {
							return inputField.m_6050_(mouseX, mouseY, delta);
						}
					} catch (Exception e) {
						// 忽略反射异常
					}
				}
			}
			// 如果下拉列表打开但没有处理滚动，返回true防止界面滚动
			return true;
		}
		// 否则使用默认的处理
		return super.m_6050_(mouseX, mouseY, delta);
	}

	/**
	 * 判断是否暂停游戏，配置界面不暂停游戏。
	 * 
	 * @return 始终返回false
	 */
	@Override
	public boolean m_7043_() {
		return false;
	}

	/**
	 * 关闭屏幕时返回父屏幕。
	 */
	@Override
	public void m_7379_() {
		// Pending debounced edits are flushed before m_91152_ hands control to parent, since the
		// debounce only fires from the controls' own render calls.
		savePendingValues();
		if (this.f_96541_ != null) {
			this.f_96541_.m_91152_(parent);
		}
		}

	/**
	 * 立即保存各输入框中还在等待防抖延迟的值（关闭屏幕或重建控件前调用，否则这些值会丢失）。
	 */
	void savePendingValues() {
		// Walks the screen's registered children and forces a save for each field still holding
		// pendingValue: number fields through validateAndSave, which also syncs, and huanpi fields
		// through saveValue. Fields with no pending edit, checkboxes, sliders and the mode
		// dropdown are left alone, since those save as they change.
		for (GuiEventListener widget : this.m_6702_()) {
			if (widget instanceof CustomNumberInput input && input.pendingValue != null) {
				input.validateAndSave();
			} else if (widget instanceof CustomDoubleInput input && input.pendingValue != null) {
				input.validateAndSave();
			} else if (widget instanceof HuanpiInputField input && input.pendingValue != null) {
				input.saveValue();
			}
		}
	}

	/**
	 * 自定义滑块组件类
	 * 通用滑块组件，支持自定义值范围和格式化
	 */
	public static class CustomSlider extends AbstractWidget {
		/**
		 * value holds the current setting. message is a local label that updateValueFromMouse
		 * replaces with the label plus the formatted value, and render draws this local copy.
		 */
		private double value;
		private final double minValue;
		private final double maxValue;
		private final Consumer<Double> onSave;
		private final Function<Double, String> textFormatter;
		private Component message; // 改为非final以便更新

		/** 滑块是否被拖动 */
		private boolean isDragging = false;

		/** 滑块圆角半径 */
		private static final int RADIUS = 8;

		/**
		 * 构造滑块。
		 *
		 * @param x             X坐标
		 * @param y             Y坐标
		 * @param width         宽度
		 * @param height        高度
		 * @param message       标签文本
		 * @param initialValue  初始值
		 * @param minValue      最小值
		 * @param maxValue      最大值
		 * @param onSave        值变化回调
		 * @param textFormatter 文本格式化函数
		 */
		public CustomSlider(int x, int y, int width, int height, Component message, double initialValue, double minValue, double maxValue, Consumer<Double> onSave, Function<Double, String> textFormatter) {
			super(x, y, width, height, message);
			this.value = initialValue;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.onSave = onSave;
			this.textFormatter = textFormatter;
			this.message = message;
		}

		/**
		 * 渲染滑块，使用和Checkbox一致的紫色/粉色渐变Slider风格。
		 *
		 * @param graphics    图形上下文
		 * @param mouseX      鼠标X坐标
		 * @param mouseY      鼠标Y坐标
		 * @param partialTick 部分时间
		 */
		@Override
		public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
			// Blending is enabled for the translucent shadow and track, and is disabled again at
			// the end of render.
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();

			// 绘制阴影
			graphics.m_280509_(
				this.m_252754_() + 1,
				this.m_252907_() + 1,
				this.m_252754_() + this.f_93618_ + 1,
				this.m_252907_() + this.f_93619_ + 1,
				1073741824 // Shadow
			);

			// 绘制背景轨道
			int trackColor = 0xAA1E1E1E; // 半透明深色轨道
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				trackColor
			);

			// 计算填充宽度
			double percentage = (value - minValue) / (maxValue - minValue);
			// Fill width is the value's fraction of the range times the widget width: value 0.35
			// in 0..1 on a 280 px slider fills 98 px. A zero fill skips the gradient.
			int fillWidth = (int) (percentage * this.f_93618_);

			// 绘制渐变填充部分
			if (fillWidth > 0) {
				// Gradient colours come from the shared hue constants through colorFromHue.
				int startColor = colorFromHue(HUE_PINK);
				int endColor = colorFromHue(HUE_PURPLE);
				graphics.m_280024_(
					this.m_252754_(),
					this.m_252907_(),
					this.m_252754_() + fillWidth,
					this.m_252907_() + this.f_93619_,
					startColor,
					endColor
				);
			}

			// 绘制标签和值
			String displayText = message.getString();
			// Text is centred vertically for 8 px glyphs, so a 22 px slider puts it 7 px below the
			// top. The shadow pass draws one pixel down and right in COLOR_TEXT_SHADOW before the
			// white pass.
			int textX = this.m_252754_() + 10;
			int textY = this.m_252907_() + (this.f_93619_ - 8) / 2;

			// 绘制阴影
			graphics.m_280056_(
				Minecraft.m_91087_().f_91062_,
				displayText,
				textX + 1,
				textY + 1,
				COLOR_TEXT_SHADOW, // Shadow
				false
			);

			// 绘制文本
			graphics.m_280056_(
				Minecraft.m_91087_().f_91062_,
				displayText,
				textX,
				textY,
				0xFFFFFFFF, // 白色文字
				true
			);

			RenderSystem.disableBlend();
		}

		private int colorFromHue(float hue) {
			// Forces full alpha on top of the 24-bit RGB from HSLtoRGB.
			return 0xFF000000 | HSLtoRGB(hue, SATURATION, LIGHTNESS);
		}

		private int HSLtoRGB(float h, float s, float l) {
			float r, g, b;

			if (s == 0) {
				r = g = b = l;
			} else {
				// HSL conversion: q and p bound the channel range, and each channel samples
				// hue2rgb one third apart. With l 0.6 and s 0.8, q = 0.6 + 0.8 - 0.48 = 0.92 and p
				// = 1.2 - 0.92 = 0.28.
				float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
				float p = 2 * l - q;
				r = hue2rgb(p, q, h + 1.0f / 3.0f);
				g = hue2rgb(p, q, h);
				b = hue2rgb(p, q, h - 1.0f / 3.0f);
			}

			// Each channel in 0..1 is scaled by 255 and truncated; 0.92 becomes 234.
			return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
		}

		private float hue2rgb(float p, float q, float t) {
			// t is wrapped once into 0..1, then the piecewise ramp applies. For example, red for
			// hue 0.95 uses t = 1.283, wrapped to 0.283, which falls in the flat q section.
			if (t < 0) t += 1;
			if (t > 1) t -= 1;
			if (t < 1.0f / 6.0f) return p + (q - p) * 6 * t;
			if (t < 1.0f / 2.0f) return q;
			if (t < 2.0f / 3.0f) return p + (q - p) * (2.0f / 3.0f - t) * 6;
			return p;
		}

		/**
		 * 处理鼠标点击事件，开始拖动滑块。
		 */
		@Override
		public boolean m_6375_(double mouseX, double mouseY, int button) {
			// A left press within the bounds, with f_93624_ set, starts a drag and immediately
			// moves the value to the pointer, so a plain click also sets and saves a value.
			if (button == 0 && this.f_93624_ && mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.f_93618_ && mouseY >= this.m_252907_() && mouseY <= this.m_252907_() + this.f_93619_) {
				isDragging = true;
				updateValueFromMouse(mouseX);
				return true;
			}
			return false;
		}

		/**
		 * 处理鼠标释放事件，停止拖动滑块。
		 */
		@Override
		public boolean m_6348_(double mouseX, double mouseY, int button) {
			// Any release ends the drag but returns false, leaving the event unclaimed.
			isDragging = false;
			return false;
		}

		/**
		 * 处理鼠标拖动事件，更新滑块值。
		 */
		@Override
		public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
			// Drag events move the value only while a drag that began on this slider is in
			// progress, whatever button is reported.
			if (isDragging) {
				updateValueFromMouse(mouseX);
				return true;
			}
			return false;
		}



		/**
		 * 根据鼠标位置更新滑块值。
		 */
		private void updateValueFromMouse(double mouseX) {
			// 转换为基于像素位置的滑块逻辑
			double percentage = (mouseX - this.m_252754_()) / this.f_93618_;
			// Pointer x becomes a fraction of the width, clamped to 0..1, then a value in the
			// range: on a 280 px slider, a pointer 70 px from the left edge gives 0.25, shown as
			// 25%.
			percentage = Mth.m_14008_(percentage, 0.0D, 1.0D);
			value = minValue + percentage * (maxValue - minValue);
			value = Mth.m_14008_(value, minValue, maxValue);

			// 实时更新显示文本
			if (textFormatter != null) {
				String formattedText = textFormatter.apply(value);
				// 保持原有的标签格式，只更新值部分
				String originalLabel = message.getString();
				// If the current label contains §l, the text up to and including the first §l is
				// kept and the value is appended, so §lAlpha becomes §l 35%. Otherwise the label
				// passed to the super constructor, read through m_6035_(), is used; updates to the
				// local message do not change it, so values do not stack across drags.
				if (originalLabel.contains("§l")) {
					// 如果包含样式代码，需要保留样式
					int styleStart = originalLabel.indexOf("§l");
					String stylePrefix = originalLabel.substring(0, styleStart + 2);
					this.message = Component.m_237113_(stylePrefix + " " + formattedText);
				} else {
					this.message = Component.m_237113_(this.m_6035_().getString() + " " + formattedText);
				}
			}

			// Each pointer move saves the value and sends a full sync packet, so a drag sends one
			// packet per drag event.
			if (onSave != null) {
				onSave.accept(value);
				syncConfigToServer();
			}
		}

		@Override
		protected void m_168797_(NarrationElementOutput narrationElementOutput) {
			// 简化实现
		}
	}

	/**
	 * 自定义复选框组件类
	 * 采用与ConfigMenuButton等相同的渐变样式
	 */
	public static class CustomCheckbox extends AbstractWidget {
		/** 复选框选中状态 */
		private boolean selected;
		/** 状态改变回调函数 */
		private final Consumer<Boolean> onSave;

		/** 悬浮动画进度 */
		private float hoverProgress = 0.0f;

		/**
		 * 构造复选框。
		 *
		 * @param x          X坐标
		 * @param y          Y坐标
		 * @param width      宽度
		 * @param height     高度
		 * @param message    标签文本
		 * @param selected   初始选中状态
		 * @param onSave     状态改变回调
		 */
		public CustomCheckbox(int x, int y, int width, int height, Component message, boolean selected, Consumer<Boolean> onSave) {
			super(x, y, width, height, message);
			this.selected = selected;
			this.onSave = onSave;
		}

		/**
		 * 渲染复选框，使用和ConfigMenuButton一致的紫色/粉色渐变样式。
		 *
		 * @param graphics    图形上下文
		 * @param mouseX      鼠标X坐标
		 * @param mouseY      鼠标Y坐标
		 * @param partialTick 部分时间
		 */
		@Override
		public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
			// hoverProgress is updated each frame through m_14179_ from partialTick * 0.2 and the
			// hover state, and it feeds the unchecked border's alpha below.
			boolean isHovered = this.m_198029_();

			// 更新悬浮动画进度
			hoverProgress = Mth.m_14179_(partialTick * 0.2f, hoverProgress, isHovered ? 1.0f : 0.0f);

			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();

			// 绘制复选框方块
			int checkboxSize = this.f_93619_;
			// The box is a square whose side equals the widget height, drawn at the left edge; the
			// rest of the width holds only the label, which starts 8 px past the box.
			int checkboxX = this.m_252754_();
			int checkboxY = this.m_252907_();

			// 绘制方块阴影
			graphics.m_280509_(
				checkboxX + 1,
				checkboxY + 1,
				checkboxX + checkboxSize + 1,
				checkboxY + checkboxSize + 1,
				1073741824 // Shadow
			);

			// 绘制方块背景
			if (selected) {
				// 选中状态下用渐变填充
				int startColor = colorFromHue(HUE_PINK);
				int endColor = colorFromHue(HUE_PURPLE);
				graphics.m_280024_(
					checkboxX,
					checkboxY,
					checkboxX + checkboxSize,
					checkboxY + checkboxSize,
					startColor,
					endColor
				);
			} else {
				// 半透明背景
				graphics.m_280509_(
					checkboxX,
					checkboxY,
					checkboxX + checkboxSize,
					checkboxY + checkboxSize,
					0xAA1E1E1E // 半透明深色
				);
			}

			// Checked boxes get a white border. Unchecked ones use white with alpha 0x80 +
			// hoverProgress * 0x7F: 0x80 when idle, 0xFF when fully hovered, and 0xBF at
			// hoverProgress 0.5.
			int borderColor = selected ? 0xFFFFFFFF : ((int)(0x80 + hoverProgress * 0x7F) << 24 | 0xFFFFFF);
			graphics.m_280509_(checkboxX, checkboxY, checkboxX + checkboxSize, checkboxY + 1, borderColor);
			graphics.m_280509_(checkboxX, checkboxY + checkboxSize - 1, checkboxX + checkboxSize, checkboxY + checkboxSize, borderColor);
			graphics.m_280509_(checkboxX, checkboxY, checkboxX + 1, checkboxY + checkboxSize, borderColor);
			graphics.m_280509_(checkboxX + checkboxSize - 1, checkboxY, checkboxX + checkboxSize, checkboxY + checkboxSize, borderColor);

			// 绘制标签文本
			String displayText = this.m_6035_().getString();
			int textX = this.m_252754_() + checkboxSize + 8;
			int textY = this.m_252907_() + (this.f_93619_ - 8) / 2;

			// 绘制文本阴影
			graphics.m_280056_(
				Minecraft.m_91087_().f_91062_,
				displayText,
				textX + 1,
				textY + 1,
				COLOR_TEXT_SHADOW, // Shadow
				false
			);

			// 绘制复选框文本
			graphics.m_280056_(
				Minecraft.m_91087_().f_91062_,
				displayText,
				textX,
				textY,
				0xFFFFFFFF, // 白色文字
				true
			);

			RenderSystem.disableBlend();
		}

		private int colorFromHue(float hue) {
			return 0xFF000000 | HSLtoRGB(hue, SATURATION, LIGHTNESS);
		}

		private int HSLtoRGB(float h, float s, float l) {
			float r, g, b;

			if (s == 0) {
				r = g = b = l;
			} else {
				float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
				float p = 2 * l - q;
				r = hue2rgb(p, q, h + 1.0f / 3.0f);
				g = hue2rgb(p, q, h);
				b = hue2rgb(p, q, h - 1.0f / 3.0f);
			}

			return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
		}

		private float hue2rgb(float p, float q, float t) {
			if (t < 0) t += 1;
			if (t > 1) t -= 1;
			if (t < 1.0f / 6.0f) return p + (q - p) * 6 * t;
			if (t < 1.0f / 2.0f) return q;
			if (t < 2.0f / 3.0f) return p + (q - p) * (2.0f / 3.0f - t) * 6;
			return p;
		}

		/**
		 * 处理鼠标点击，切换选中状态。
		 */
		@Override
		public boolean m_6375_(double mouseX, double mouseY, int button) {
			// A left press anywhere on the full-width row, not just the box, flips the state. When
			// a callback exists, it stores the flag and then the snapshot is synced to the server.
			if (button == 0 && this.f_93624_ && mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.f_93618_ && mouseY >= this.m_252907_() && mouseY <= this.m_252907_() + this.f_93619_) {
				selected = !selected;
				if (onSave != null) {
					onSave.accept(selected);
					syncConfigToServer();
				}
				return true;
			}
			return false;
		}

		@Override
		protected void m_168797_(NarrationElementOutput output) {
			// 简化实现，不需要无障碍支持
		}
	}

	/**
	 * 自定义输入框组件类（简化版本）
	 * 用于幻魂目标和更名输入，避免Minecraft原生组件的复杂性
	 */
	public static class HuanpiInputField extends AbstractWidget {
		/** 输入值 */
		private String value = "";
		/** 占位符文本 */
		private String placeholder = "请输入内容...";
		/** 输入框是否获得焦点 */
		private boolean isFocused = false;
		/** 光标位置 */
		private int cursorPos = 0;
		/** 动画帧计数 */
		private int frame = 0;

		/** 撤销历史记录 */
		private Deque<String> undoHistory = new ArrayDeque<>();
		/** 最大历史记录数 */
		private static final int MAX_HISTORY = 50;

		/** 皮肤历史记录 */
		private List<String> skinHistory = new ArrayList<>();
		/** 更名历史记录 */
		private List<String> renameHistory = new ArrayList<>();
		/** 是否显示下拉列表 */
		private boolean showDropdown = false;

		/** 全局是否有下拉列表打开 - 用于中断界面滚动 */
		private static boolean anyDropdownOpen = false;

		/** 实时保存：上一次修改或保存的时间（用于防抖，停止输入满延迟后才保存） */
		private long lastSaveTime = 0;

		/** 实时保存：防抖延迟（毫秒） */
		private static final long DEBOUNCE_DELAY_MS = 500;

		/** 实时保存：待保存的值 */
		private String pendingValue = null;

		/** 下拉列表滚动偏移 */
		private int scrollOffset = 0;

		/** 模式标识：true表示更名模式，false表示幻魂模式 */
		private final boolean isRenameMode;

		/**
		 * 构造输入框。
		 *
		 * @param font            字体渲染器
		 * @param x              X坐标
		 * @param y              Y坐标
		 * @param width          宽度
		 * @param height         高度
		 * @param message        标签文本
		 * @param initialValue   初始输入值
		 */
		public HuanpiInputField(Font font, int x, int y, int width, int height, Component message, String initialValue) {
			// Loads the starting text with the cursor at its end, picks the mode, and copies only
			// the matching history list from PlayerConfigData; the other list stays empty.
			super(x, y, width, height, message);
			this.value = initialValue != null ? initialValue : "";
			this.cursorPos = this.value.length();

			// 判断是更名还是幻魂：检查消息 key 或显示名称
			String msgKey = (message instanceof MutableComponent) ?
				((TranslatableContents) ((MutableComponent) message).m_214077_()).m_237508_() : "";

			// Rename mode is chosen when the translation key contains custom_nickname or the
			// resolved label contains 改名 or 名字. For example, the screen's
			// gui.dream_finale.config.custom_nickname key selects rename mode and its
			// huanpi_target key selects skin mode.
			String labelText = message.getString();
			this.isRenameMode = msgKey.contains("custom_nickname") || labelText.contains("改名") || labelText.contains("名字");

			// Set placeholder based on mode
			if (isRenameMode) {
				this.placeholder = "请输入新的名字 (支持中文)";
			} else {
				this.placeholder = "请输入玩家 ID 或者本地文件名";
			}

			// Load history
			if (Minecraft.m_91087_().f_91074_ != null) {
				// History is copied into a new list, so edits here do not touch PlayerConfigData
				// until addToRenameHistory or addToSkinHistory writes them back.
				PlayerConfigData configData = PlayerConfigData.get(Minecraft.m_91087_().f_91074_);
				if (isRenameMode) {
					this.renameHistory = new ArrayList<>(configData.renameHistory);
				} else {
					this.skinHistory = new ArrayList<>(configData.skinHistory);
				}
			}
		}

		/**
		 * 渲染输入框，使用和Checkbox一致的样式。
		 *
		 * @param graphics     图形上下文
		 * @param mouseX       鼠标X坐标
		 * @param mouseY       鼠标Y坐标
		 * @param partialTicks 部分时间
		 */
		@Override
		public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
			// 实时保存：检查防抖延迟
			long currentTimeForSave = System.currentTimeMillis();
			// Debounced save: every edit refreshes lastSaveTime, so the save fires on the first
			// render more than 500 ms after the last edit; e.g. keys at t 1000 and 1300 ms save at
			// the first frame after 1800. Only rename mode sets pendingValue while typing.
			if (pendingValue != null && currentTimeForSave - lastSaveTime > DEBOUNCE_DELAY_MS) {
				// pendingValue is cleared before the save is handed to Minecraft.execute, so an
				// edit made meanwhile starts a new pending value instead of being wiped.
				final String valueToSave = pendingValue;
				pendingValue = null;
				lastSaveTime = currentTimeForSave;
				Minecraft.m_91087_().execute(() -> performSave(valueToSave));
			}

			// 输入框背景
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				isFocused ? 0xFF404040 : 0xFF202020 // 获得焦点时更亮
			);

			// 边框
			int borderColor = isFocused ? 0xFFFFFFFF : 0xFF808080;
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + 1,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_() + this.f_93619_ - 1,
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + 1,
				this.m_252907_() + this.f_93619_,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_() + this.f_93618_ - 1,
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				borderColor
			);

			// 绘制标签文本
			String labelText = this.m_6035_().getString();
			Font font = Minecraft.m_91087_().f_91062_;
			// The value column starts 8 px after the label text, so it moves with the label's
			// width; e.g. a 60 px label puts it at x + 72. m_6375_ repeats this calculation to
			// place the cursor.
			int labelWidth = font.m_92895_(labelText);
			int labelStartX = this.m_252754_() + 4;

			// 绘制标签
			graphics.m_280056_(
				Minecraft.m_91087_().f_91062_,
				labelText,
				labelStartX,
				this.m_252907_() + (this.f_93619_ - 8) / 2,
				0xFFFFFFFF, // 白色文字
				true
			);

			// 计算值开始的位置
			int valueStartX = labelStartX + labelWidth + 8; // 标签文本后留8像素间距

				// Render value or placeholder
				String displayText = this.value.isEmpty() ? this.placeholder : this.value;
				// When the text is empty, a focused field shows only a blinking cursor at the
				// column start and an unfocused one shows the grey placeholder.
				if (this.value.isEmpty()) {
					if (isFocused) {
						// Show only the cursor when focused and empty
						displayText = "";
				// (frame / 20) % 2 shows the cursor for 20 frames and hides it for the next 20,
				// counted in rendered frames rather than time.
				if ((frame / 20) % 2 == 0) {
					graphics.m_280056_(
						Minecraft.m_91087_().f_91062_,
						"|",
						valueStartX,
						this.m_252907_() + (this.f_93619_ - 8) / 2,
						0xFFAAAAAA,
						true
					);
				}
			} else {
				graphics.m_280056_(
					Minecraft.m_91087_().f_91062_,
					this.placeholder,
					valueStartX,
					this.m_252907_() + (this.f_93619_ - 8) / 2,
					0xFF888888, // 灰色占位符
					true
				);
			}
		} else {
			// 绘制输入值
			displayText = this.value;
			graphics.m_280056_(
				Minecraft.m_91087_().f_91062_,
				displayText,
				valueStartX,
				this.m_252907_() + (this.f_93619_ - 8) / 2,
				0xFFAAAAAA, // 灰色文字
				true
			);

					// 绘制闪烁光标（获得焦点时）
					if (isFocused && (frame / 20) % 2 == 0) {
						// The cursor's x is the measured width of the text before cursorPos, so it
						// lines up with characters of differing widths such as Chinese.
						String textBeforeCursor = this.value.substring(0, this.cursorPos);
						int cursorX = valueStartX + Minecraft.m_91087_().f_91062_.m_92895_(textBeforeCursor);
						graphics.m_280056_(
							Minecraft.m_91087_().f_91062_,
							"|",
							cursorX,
							this.m_252907_() + (this.f_93619_ - 8) / 2,
							0xFFAAAAAA,
							true
						);
					}
		}

		// 绘制下拉列表，只有在有历史记录时才显示
		List<String> currentHistory = isRenameMode ? renameHistory : skinHistory;
		// The list is drawn only when it is open and the current mode's history is non-empty. The
		// shared static flag is set from this field's state each frame, and the screen's wheel
		// handler reads that flag.
		if (showDropdown && !currentHistory.isEmpty()) {
			anyDropdownOpen = true; // 标记有下拉列表打开
			renderDropdown(graphics, mouseX, mouseY);
		} else {
			anyDropdownOpen = false; // 标记没有下拉列表打开
		}

		// 更新帧计数（仅用于动画）
		frame++;
		}

		/**
		 * 渲染下拉列表
		 */
		private void renderDropdown(GuiGraphics graphics, int mouseX, int mouseY) {
            Font font = Minecraft.m_91087_().f_91062_;
            List<String> currentHistory = isRenameMode ? renameHistory : skinHistory;
			int dropdownX = this.m_252754_();
			int dropdownY = this.m_252907_() + this.f_93619_;
			int dropdownWidth = this.f_93618_;

			// 限制显示项数量
			int itemHeight = 18;
			int maxVisibleItems = 8;
			// The box is always sized for eight 18 px rows (144 px), even when fewer entries
			// exist.
			int dropdownHeight = maxVisibleItems * itemHeight;

			// 计算可见项范围
			int totalItems = currentHistory.size();
			// visibleItems counts the rows left after scrollOffset, capped at 8: 12 entries at
			// offset 4 show 8 rows, and 5 entries at offset 0 show 5. A count of zero or less
			// draws nothing.
			int visibleItems = Math.min(maxVisibleItems, totalItems - scrollOffset);

			if (visibleItems <= 0) return;

			// 背景
			graphics.m_280509_(
				dropdownX,
				dropdownY,
				dropdownX + dropdownWidth,
				dropdownY + dropdownHeight,
				0xDD202020
			);

			// 边框
			graphics.m_280509_(
				dropdownX,
				dropdownY,
				dropdownX + dropdownWidth,
				dropdownY + 1,
				0xFFFFFFFF
			);
			graphics.m_280509_(
				dropdownX,
				dropdownY + dropdownHeight - 1,
				dropdownX + dropdownWidth,
				dropdownY + dropdownHeight,
				0xFFFFFFFF
			);
			graphics.m_280509_(
				dropdownX,
				dropdownY,
				dropdownX + 1,
				dropdownY + dropdownHeight,
				0xFFFFFFFF
			);
			graphics.m_280509_(
				dropdownX + dropdownWidth - 1,
				dropdownY,
				dropdownX + dropdownWidth,
				dropdownY + dropdownHeight,
				0xFFFFFFFF
			);

					// 绘制选项
					for (int i = 0; i < visibleItems; i++) {
						// 计算实际索引（考虑滚动偏移）
						int actualIndex = scrollOffset + i;
						// Guards against indices past the list end; each row is 18 px tall and its
						// text sits 5 px from the left.
						if (actualIndex >= currentHistory.size()) break;

						String item = currentHistory.get(actualIndex);
						int itemY = dropdownY + i * itemHeight;
						boolean isHovered = mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth && mouseY >= itemY && mouseY <= itemY + itemHeight;

						// 悬浮背景
						if (isHovered) {
							graphics.m_280509_(
								dropdownX + 1,
								itemY + 1,
								dropdownX + dropdownWidth - 1,
								itemY + itemHeight - 1,
								0x60404040
							);
						}

						// 绘制文本（确保垂直居中）
						graphics.m_280056_(
							font,
							item,
							dropdownX + 5,
							itemY + (itemHeight - 8) / 2,
							0xFFCCCCCC,
							true
						);
					}
				
					// 绘制滚动条（如果需要）
					if (totalItems > maxVisibleItems) {
						int scrollbarWidth = 6;
						// The scrollbar appears only past 8 entries. Its length is 144 * 8 /
						// total, at least 20, and its top moves with scrollOffset over the
						// scrollable range: with 12 entries the bar is 96 px, and offset 4 puts it
						// 48 px down, its last position.
						int scrollbarHeight = Math.max(20, dropdownHeight * maxVisibleItems / totalItems);
						int scrollbarX = dropdownX + dropdownWidth - scrollbarWidth - 2;
						int scrollbarY = dropdownY + (scrollOffset * (dropdownHeight - scrollbarHeight) / (totalItems - maxVisibleItems));

						// 背景
						graphics.m_280509_(
							scrollbarX,
							scrollbarY,
							scrollbarX + scrollbarWidth,
							scrollbarY + scrollbarHeight,
							0xFF808080  // 灰色滚动条
						);
					}
				}

		/**
		 * Handle mouse press.
		 */
		@Override
		public boolean m_6375_(double mouseX, double mouseY, int button) {
			// Check if clicked outside dropdown area and close it
			List<String> currentHistory = isRenameMode ? renameHistory : skinHistory;
			// While the list is open, presses are checked against it first. A press on its
			// scrollbar is swallowed, a press in the list picks an entry, and a press outside the
			// list area closes it before the field test below runs.
			if (showDropdown && !currentHistory.isEmpty()) {
				Font font = Minecraft.m_91087_().f_91062_;
				int dropdownX = this.m_252754_();
				int dropdownY = this.m_252907_() + this.f_93619_;
				int dropdownWidth = this.f_93618_;
				int itemHeight = 18;
				int maxVisibleItems = 8;
				int dropdownHeight = maxVisibleItems * itemHeight;

				// Check if click is on scrollbar
				int totalItems = currentHistory.size();
				if (totalItems > maxVisibleItems) {
					int scrollbarWidth = 6;
					int scrollbarHeight = Math.max(20, dropdownHeight * maxVisibleItems / totalItems);
					int scrollbarX = dropdownX + dropdownWidth - scrollbarWidth - 2;
					int scrollbarY = dropdownY + (scrollOffset * (dropdownHeight - scrollbarHeight) / (totalItems - maxVisibleItems));

					// Check if click is on scrollbar
					if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth && mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarHeight) {
						// Click on scrollbar, don't close dropdown
						return true;
					}
				}

				// If click is inside dropdown area, handle selection
				if (mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth && mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight) {
					// Calculate clicked item index
					int clickedIndex = scrollOffset + (int)((mouseY - dropdownY) / itemHeight);
					if (clickedIndex >= 0 && clickedIndex < currentHistory.size()) {
						// Select item
						String selectedValue = currentHistory.get(clickedIndex);
						// Picking an entry only changes the text and cursor and sets no
						// pendingValue, so it is stored when Enter is pressed or when a later
						// rename-mode edit is debounced.
						this.value = selectedValue;
						this.cursorPos = selectedValue.length();
						showDropdown = false;
						return true;
					}
				} else {
					// Click outside dropdown, close it
					showDropdown = false;
				}
			}

			// A left press on the field focuses it, flips the history list open or closed, then
			// places the cursor.
			if (button == 0 && this.f_93624_ && mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.f_93618_ && mouseY >= this.m_252907_() && mouseY <= this.m_252907_() + this.f_93619_) {
				// 点击输入框
				isFocused = true;
				// Toggle dropdown when clicking input field
				showDropdown = !showDropdown;

				// 计算点击后的光标位置
				String labelText = this.m_6035_().getString();
				Font font = Minecraft.m_91087_().f_91062_;
				int labelWidth = font.m_92895_(labelText);
				// Must match the value column computed in render: x + 4 + label width + 8.
				int valueStartX = this.m_252754_() + 4 + labelWidth + 8;

			if (!this.value.isEmpty()) {
				// 计算点击位置对应的字符索引
				double clickX = mouseX - valueStartX;
				int cursorIndex = 0;
				float minDistance = Float.MAX_VALUE;

				// Picks the prefix whose width is nearest the press, and stops once a prefix is
				// wider than the press plus half the cursor glyph. For example, if prefixes
				// measure 0, 6, 12 and 18 px and the press is 14 px in, the distances 14, 8, 2 and
				// 4 choose index 2.
				for (int i = 0; i <= this.value.length(); i++) {
					String subStr = this.value.substring(0, i);
					int width = font.m_92895_(subStr);
					float distance = (float)Math.abs(width - clickX);
					if (distance < minDistance) {
						minDistance = distance;
						cursorIndex = i;
					}
					// 如果已经超过点击位置，直接退出
					if (width > clickX + font.m_92895_("|") / 2) {
						break;
					}
				}
				cursorPos = cursorIndex;
			} else {
				cursorPos = 0;
			}
				return true;
			} else if (button == 0 && isFocused && (mouseX < this.m_252754_() || mouseX > this.m_252754_() + this.f_93618_ || mouseY < this.m_252907_() || mouseY > this.m_252907_() + this.f_93619_)) {
				// 点击外部，取消焦点并关闭下拉列表
				isFocused = false;
				// A left press outside a focused field drops focus and closes its list but returns
				// false, so the press still reaches other controls.
				showDropdown = false;
			}
			return false;
		}

		/**
		 * Handle key press.
		 */
		@Override
		public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
			// If not focused, ignore key presses
			if (!isFocused) return false;

			// Handle Enter key (立即保存)
			if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
				// Enter saves immediately in either mode; in skin mode this is the only way typed
				// text is stored.
				saveValue();
				System.out.println("!!! [Config] 回车确认输入：" + this.value);
				return true;
			}

			// Handle Ctrl+Z
			if (keyCode == GLFW.GLFW_KEY_Z && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
				// Ctrl+Z must be tested before the letter catch-all further down, which would
				// otherwise consume the Z key without undoing.
				undo();
				return true; // Return true to prevent propagation
			}

			// Handle Ctrl+V (paste)
			if (keyCode == GLFW.GLFW_KEY_V && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
				// Paste keeps only characters accepted by SharedConstants.m_136188_, records an
				// undo step, and inserts at the cursor. A clipboard with nothing left after
				// filtering changes nothing.
				String clipboard = Minecraft.m_91087_().f_91068_.m_90876_();
				if (clipboard != null && !clipboard.isEmpty()) {
					// Filter out invalid characters
					StringBuilder filtered = new StringBuilder();
					for (char c : clipboard.toCharArray()) {
						if (SharedConstants.m_136188_(c)) {
							filtered.append(c);
						}
					}
					if (filtered.length() > 0) {
						// Save to history before paste
						saveToHistory();
				// Insert clipboard content at cursor position
				this.value = this.value.substring(0, this.cursorPos) + filtered.toString() + this.value.substring(this.cursorPos);
				this.cursorPos += filtered.length();
				// Only rename mode starts the debounced save after an edit; the same rule follows
				// typing, Backspace and Delete.
				if (isRenameMode) {
					pendingValue = this.value;
					lastSaveTime = System.currentTimeMillis();
				}
					}
				}
				return true; // Return true to prevent propagation
			}

			// Handle Ctrl+C (copy)
			if (keyCode == GLFW.GLFW_KEY_C && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
				// Copy input content to clipboard
				if (!this.value.isEmpty()) {
					Minecraft.m_91087_().f_91068_.m_90911_(this.value);
				}
				return true; // Return true to prevent propagation
			}

			// Handle Backspace
			if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
				// Backspace removes the character before the cursor and moves the cursor left. At
				// position 0 nothing changes and no undo step is recorded, but the key is still
				// consumed.
				if (this.cursorPos > 0) {
					// Save to history before delete
					saveToHistory();
				// Delete character before cursor
				this.value = this.value.substring(0, this.cursorPos - 1) + this.value.substring(this.cursorPos);
				this.cursorPos--;
				// Update pending value for real-time save
				if (isRenameMode) {
					pendingValue = this.value;
					lastSaveTime = System.currentTimeMillis();
				}
			}
			return true; // Return true to prevent propagation
		}

			// Handle Left Arrow
			if (keyCode == GLFW.GLFW_KEY_LEFT) {
				if (this.cursorPos > 0) {
					this.cursorPos--;
				}
				return true; // Return true to prevent propagation
			}

			// Handle Right Arrow
			if (keyCode == GLFW.GLFW_KEY_RIGHT) {
				if (this.cursorPos < this.value.length()) {
					this.cursorPos++;
				}
				return true; // Return true to prevent propagation
			}

			// Handle Delete (DEL key)
			if (keyCode == GLFW.GLFW_KEY_DELETE) {
				// Delete removes the character after the cursor without moving it; at the end of
				// the text it does nothing.
				if (this.cursorPos < this.value.length()) {
					// Save to history before delete
					saveToHistory();
				// Delete character after cursor
				this.value = this.value.substring(0, this.cursorPos) + this.value.substring(this.cursorPos + 1);
				// Update pending value for real-time save
				if (isRenameMode) {
					pendingValue = this.value;
					lastSaveTime = System.currentTimeMillis();
				}
			}
			return true; // Return true to prevent propagation
		}

			// Handle Home (Home key)
			if (keyCode == GLFW.GLFW_KEY_HOME) {
				this.cursorPos = 0;
				return true; // Return true to prevent propagation
			}

			// Handle End (End key)
			if (keyCode == GLFW.GLFW_KEY_END) {
				this.cursorPos = this.value.length();
				return true; // Return true to prevent propagation
			}

			// Handle regular characters (this will be handled by charTyped)
			// For now, just return true for normal printable keys
			if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
				// While focused, digits, letters and codes 32..126 are consumed so they do not
				// trigger other key handling; the characters themselves arrive through m_5534_.
				// Escape (code 256) is outside these ranges and still propagates.
				return true; // Number keys
			}
			if (keyCode >= GLFW.GLFW_KEY_A && keyCode <= GLFW.GLFW_KEY_Z) {
				return true; // Letter keys
			}
			if (keyCode >= GLFW.GLFW_KEY_SPACE && keyCode <= 126) {
				return true; // Space and printable symbols
			}

			// Allow other keys to propagate normally
			return false;
		}

		/**
		 * Handle char typed (character input).
		 */
		@Override
		public boolean m_5534_(char codePoint, int modifiers) {
			// If not focused, ignore character input
			if (!isFocused) return false;

			// Filter out invalid characters - allow Chinese characters
			if (SharedConstants.m_136188_(codePoint)) {
				// Save to history before input
				saveToHistory();
				// Insert character at cursor position
				this.value = this.value.substring(0, this.cursorPos) + codePoint + this.value.substring(this.cursorPos);
				// Each accepted character records an undo step first, so Ctrl+Z removes one
				// character at a time, up to 50 steps.
				this.cursorPos++;
				// Real-time save: trigger on every modification (debounced: 500ms)
				if (isRenameMode) {
					pendingValue = this.value;
					lastSaveTime = System.currentTimeMillis();
				}
				return true; // Return true to prevent propagation
			}
			return false; // Let parent handle it
		}

		/**
		 * Handle mouse wheel scrolling for the input field dropdown.
		 */
		@Override
		public boolean m_6050_(double mouseX, double mouseY, double delta) {
			// Check what type of dropdown is currently open
			if (!showDropdown) {
				// Wheel input is taken only while this field's list is open. With 8 or fewer
				// entries, or with the pointer off the list, it is consumed without moving
				// anything.
				return false; // No dropdown open, let event propagate to screen
			}

			List<String> currentHistory = isRenameMode ? renameHistory : skinHistory;
			if (currentHistory.isEmpty()) {
				return false; // No history items, let event propagate to screen
			}

			int maxVisibleItems = 8;
			int totalItems = currentHistory.size();

			// Only handle scrolling if the list is actually scrollable
			if (totalItems <= maxVisibleItems) {
				// List fits in visible area, prevent scrolling the parent screen
				return true;
			}

			// Check if mouse is over the dropdown area
			int dropdownX = this.m_252754_();
			int dropdownY = this.m_252907_() + this.f_93619_;
			int dropdownWidth = this.f_93618_;
			int itemHeight = 18;
			// The hit box matches the drawn list, 144 px tall below the field. Inside it, one
			// wheel notch moves one row, keeping scrollOffset within 0..total - 8, e.g. 0..4 for
			// 12 entries.
			int dropdownHeight = maxVisibleItems * itemHeight;

			// If mouse is outside dropdown area, prevent screen scrolling
			if (mouseX < dropdownX || mouseX > dropdownX + dropdownWidth ||
				mouseY < dropdownY || mouseY > dropdownY + dropdownHeight) {
				return true; // Block scrolling
			}

			// Handle scrolling based on delta
			if (delta > 0) {
				// Scroll up
				scrollOffset = Math.max(0, scrollOffset - 1);
			} else {
				// Scroll down
				scrollOffset = Math.min(totalItems - maxVisibleItems, scrollOffset + 1);
			}

			return true; // Event handled, prevent propagation
		}

		/** Perform save and sync to the server */
	private void performSave(String valueToSave) {
		// Does nothing without a local player. Rename mode stores the nickname in config and in
		// the player's persistent data under CustomNickname, then sends a rename request and a
		// title refresh request. Skin mode stores the huanpi target and requests it from the
		// server only when it is non-empty, so clearing the field just stores an empty target.
		if (Minecraft.m_91087_().f_91074_ != null) {
			LocalPlayer player = Minecraft.m_91087_().f_91074_;
			if (isRenameMode) {
				DreamFinaleConfig.setCustomNickname(player, valueToSave);
				// Sync to PersistentData
				player.getPersistentData().m_128359_("CustomNickname", valueToSave);
				// Send rename request to server
				PacketHandler.sendToServer(new PacketRenameRequest(valueToSave));
				// Send title refresh request to update title progress
				PacketHandler.sendToServer(new TitleRefreshRequestPacket());
			} else {
				DreamFinaleConfig.setHuanpiTargetName(player, valueToSave);
				// Automatically send request to server when changing target
				if (!valueToSave.isEmpty()) {
					PacketHandler.sendToServer(new PacketHuanpiRequest(valueToSave));
				}
			}

			// Save to history
			if (!valueToSave.isEmpty()) {
				// Empty values are not recorded in the history list.
				if (isRenameMode) {
					addToRenameHistory(valueToSave);
				} else {
					addToSkinHistory(valueToSave);
				}
			}
		}
	}

	/**
	 * Save to undo history.
	 */
	private void saveToHistory() {
		// The undo stack holds the text before each edit, newest last; past 50 entries the oldest
		// is dropped.
		undoHistory.addLast(value);
		if (undoHistory.size() > MAX_HISTORY) {
			undoHistory.removeFirst();
		}
	}

			/**
			 * Save current value (Immediately save to config).
			 */
			private void saveValue() {
				// 立即保存，不等待防抖延迟
				pendingValue = null;
				// Clearing pendingValue first stops a render-driven debounce from saving the same
				// text again.
				lastSaveTime = System.currentTimeMillis();
				performSave(value);
				System.out.println("!!! [Config] 回车确认输入：" + value);
			}

		/**
		 * Add nickname to rename history.
		 */
		private void addToRenameHistory(String nickname) {
			// Keeps a most-recent-first list without duplicates: with [A, B, C], saving B gives
			// [B, A, C], and a new entry beyond 50 drops the oldest. The result is copied into
			// PlayerConfigData and saved to the player's persistent data.
			if (nickname.isEmpty()) return;

			// Remove if already exists
			renameHistory.remove(nickname);
			// Add to front
			renameHistory.add(0, nickname);
			// Keep limit
			if (renameHistory.size() > MAX_HISTORY) {
				// subList is a view, so it is copied into a fresh ArrayList before replacing the
				// field.
				renameHistory = new ArrayList<>(renameHistory.subList(0, MAX_HISTORY));
			}

			// Save to config
			if (Minecraft.m_91087_().f_91074_ != null) {
				PlayerConfigData configData = PlayerConfigData.get(Minecraft.m_91087_().f_91074_);
				configData.renameHistory = new ArrayList<>(renameHistory);
				configData.save(Minecraft.m_91087_().f_91074_.getPersistentData());
			}
		}

		/**
		 * Add skin name to history.
		 */
		private void addToSkinHistory(String skinName) {
			// Follows the same most-recent-first rule and 50-entry cap as the rename history,
			// stored in PlayerConfigData.skinHistory.
			if (skinName.isEmpty()) return;

			// Remove if already exists
			skinHistory.remove(skinName);
			// Add to front
			skinHistory.add(0, skinName);
			// Keep limit
			if (skinHistory.size() > MAX_HISTORY) {
				skinHistory = new ArrayList<>(skinHistory.subList(0, MAX_HISTORY));
			}

			// Save to config
			if (Minecraft.m_91087_().f_91074_ != null) {
				PlayerConfigData configData = PlayerConfigData.get(Minecraft.m_91087_().f_91074_);
				configData.skinHistory = new ArrayList<>(skinHistory);
				configData.save(Minecraft.m_91087_().f_91074_.getPersistentData());
			}
		}

		/**
		 * Perform undo.
		 */
		private void undo() {
			if (!undoHistory.isEmpty()) {
				// Undo restores the previous text and moves the cursor to its end. It sets no
				// pendingValue, so the undone text is saved only by a later edit or by Enter.
				value = undoHistory.removeLast();
				cursorPos = value.length();
			}
		}

		@Override
		protected void m_168797_(NarrationElementOutput output) {
			// 简化实现，不需要无障碍支持
		}
	}

	/**
	 * 自定义数字输入框组件类
	 * 只允许输入数字
	 * 支持实时保存
	 */
	public static class CustomNumberInput extends AbstractWidget {
		/** 输入值 */
		private long value;
		/** 最小允许值 */
		private long minValue;
		/** 最大允许值 */
		private long maxValue;
		/** 输入框是否获得焦点 */
		private boolean isFocused = false;
		/** 光标位置 (0 到 currentValueStr.length()) */
		private int cursorPos = 0;
		/** 动画帧计数 */
		private int frame = 0;
		/** 状态改变回调函数 */
		private Consumer<Long> onSave;

		/** 当前显示文本 */
		private String currentValueStr = "";
		/** 实时保存：上一次保存时间（用于防抖） */
		private long lastSaveTime = 0;
		/** 实时保存：防抖延迟（毫秒） */
		private static final long DEBOUNCE_DELAY_MS = 500;
		/** 实时保存：待保存的值 */
		private String pendingValue = null;

		/**
		 * 构造数字输入框。
		 *
		 * @param x          X坐标
		 * @param y          Y坐标
		 * @param width      宽度
		 * @param height     高度
		 * @param message    标签文本
		 * @param initialValue 初始值
		 * @param minValue   最小允许值
		 * @param maxValue   最大允许值
		 * @param onSave     值改变回调
		 */
		public CustomNumberInput(int x, int y, int width, int height, Component message, long initialValue, long minValue, long maxValue, Consumer<Long> onSave) {
			// The initial value is clamped using the parameters before the fields are assigned.
			// The shown text starts as its decimal form with the cursor at the end; e.g. initial 0
			// with minimum 1 shows 1.
			super(x, y, width, height, message);
			this.value = Math.max(minValue, Math.min(maxValue, initialValue)); // Clamp to range
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.onSave = onSave;
			this.currentValueStr = String.valueOf(this.value);
			this.cursorPos = currentValueStr.length();
		}

		/**
		 * 渲染输入框，使用和CustomDoubleInput一致的视觉样式。
		 *
		 * @param graphics     图形上下文
		 * @param mouseX       鼠标X坐标
		 * @param mouseY       鼠标Y坐标
		 * @param partialTicks 部分时间
		 */
		@Override
		public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
			// 实时保存：检查防抖延迟
			long currentTimeForSave = System.currentTimeMillis();
			// Edits here set pendingValue but do not refresh lastSaveTime, so the delay counts
			// from the previous flush. After a flush at t 5000 ms, a keystroke at 5400 is saved on
			// the first frame after 5500, and a keystroke long after the last flush is saved on
			// the next frame.
			if (pendingValue != null && currentTimeForSave - lastSaveTime > DEBOUNCE_DELAY_MS) {
				final String valueToSave = pendingValue;
				pendingValue = null;
				lastSaveTime = currentTimeForSave;
				Minecraft.m_91087_().execute(() -> {
					try {
						// Text that cannot be parsed, such as an empty field or a number too large
						// for a long, is silently skipped. Parsed values are clamped before the
						// callback, while the widget's own value and text stay as typed until
						// Enter.
						long newValue = Long.parseLong(valueToSave);
						newValue = Math.max(minValue, Math.min(maxValue, newValue));
						if (onSave != null) {
							onSave.accept(newValue);
							syncConfigToServer();
						}
					} catch (NumberFormatException e) {
						// 忽略无效输入
					}
				});
			}
			
			Font font = Minecraft.m_91087_().f_91062_;

			// 输入框背景
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				isFocused ? 0xFF404040 : 0xFF202020 // 提亮输入框背景
			);

			// 边框
			int borderColor = isFocused ? 0xFFFFFFFF : 0xFF808080;
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + 1,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_() + this.f_93619_ - 1,
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + 1,
				this.m_252907_() + this.f_93619_,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_() + this.f_93618_ - 1,
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				borderColor
			);

			// 绘制标签文本
			String labelText = this.m_6035_().getString();
			// The label starts at x + 4 and the value column is fixed at x + 160, the same offset
			// used by m_6375_ and by CustomDoubleInput.
			graphics.m_280056_(
				font,
				labelText,
				this.m_252754_() + 4,
				this.m_252907_() + (this.f_93619_ - 8) / 2,
				0xFFFFFFFF, // 白色文字
				true
			);

			// 固定输入框起始位置，与CustomDoubleInput保持一致
			int valueStartX = this.m_252754_() + 160;  // 输入框从固定位置开始

			// 准备显示文本
			String displayText = this.currentValueStr;

			// 绘制闪烁光标（获得焦点时）
			if (isFocused && (frame / 20) % 2 == 0) {
				// 计算光标位置
				String textBeforeCursor = displayText.substring(0, Math.min(cursorPos, displayText.length()));
				// The cursor index is capped at the text length before the prefix is measured.
				int cursorX = valueStartX + font.m_92895_(textBeforeCursor);
				graphics.m_280056_(
					font,
					"|",
					cursorX,
					this.m_252907_() + (this.f_93619_ - 8) / 2,
					0xFFAAAAAA,
					true
				);
			}

			// 绘制输入值文本在内框中
			graphics.m_280056_(
				font,
				displayText,
				valueStartX,
				this.m_252907_() + (this.f_93619_ - 8) / 2,
				0xFFCCCCCC,
				true
			);

			// 更新帧计数（仅用于动画）
			frame++;
		}

		/**
		 * Handle mouse press.
		 */
		@Override
		public boolean m_6375_(double mouseX, double mouseY, int button) {
			if (button == 0 && this.f_93624_ && mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.f_93618_ && mouseY >= this.m_252907_() && mouseY <= this.m_252907_() + this.f_93619_) {
				// 点击输入框
				isFocused = true;

				// 计算点击后的光标位置（根据实际渲染位置）
				String labelText = this.m_6035_().getString();
				int valueStartX = this.m_252754_() + 160; // 输入框起始位置（与渲染一致）

				Font font = Minecraft.m_91087_().f_91062_;

				// 计算点击位置对应的字符索引
				double clickX = mouseX - valueStartX;
				// Uses the same nearest-prefix search as the huanpi field, measured from the fixed
				// column at x + 160; a press left of the column gives cursor 0.
				int cursorIndex = 0;
				float minDistance = Float.MAX_VALUE;

				// 找到最接近的字符位置
				for (int i = 0; i <= currentValueStr.length(); i++) {
					String subStr = currentValueStr.substring(0, i);
					int width = font.m_92895_(subStr);
					float distance = (float)Math.abs(width - clickX);
					if (distance < minDistance) {
						minDistance = distance;
						cursorIndex = i;
					}

					// 如果已经超过点击位置，直接退出
					if (width > clickX + font.m_92895_("|") / 2) {
						break;
					}
				}

				cursorPos = cursorIndex;
				return true;
			} else if (button == 0 && isFocused) {
				// 点击外部，取消焦点
				isFocused = false;
				// Losing focus by clicking elsewhere does not save; any pending text waits for the
				// debounce or savePendingValues.
				return false;
			}
			return false;
		}

		/**
		 * Handle key press.
		 */
		@Override
		public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
			if (!isFocused) return false;

			// 处理特殊按键
			if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
				// Backspace and Delete edit only the text and mark it pending; neither records
				// undo history, unlike the huanpi field.
				if (cursorPos > 0 && !currentValueStr.isEmpty()) {
					currentValueStr = currentValueStr.substring(0, cursorPos - 1) + currentValueStr.substring(cursorPos);
					cursorPos--;
					pendingValue = currentValueStr;
				}
				return true;
			}

			if (keyCode == GLFW.GLFW_KEY_DELETE) {
				if (cursorPos < currentValueStr.length()) {
					currentValueStr = currentValueStr.substring(0, cursorPos) + currentValueStr.substring(cursorPos + 1);
					pendingValue = currentValueStr;
				}
				return true;
			}

			if (keyCode == GLFW.GLFW_KEY_RIGHT) {
				cursorPos = Math.min(cursorPos + 1, currentValueStr.length());
				return true;
			}

			if (keyCode == GLFW.GLFW_KEY_LEFT) {
				cursorPos = Math.max(cursorPos - 1, 0);
				return true;
			}

			// 回车退出焦点
			if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
				// Enter drops focus and calls validateAndSave, which stores and syncs at once.
				isFocused = false;
				// Validate and save immediately on Enter
				validateAndSave();
				return true;
			}

			// 只允许数字键
			if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
				// Digit keys are consumed because their characters arrive through m_5534_; other
				// keys return false and may reach the screen.
				return true;
			}

			return false;
		}

		/**
		 * Handle char typed (character input).
		 */
		@Override
		public boolean m_5534_(char codePoint, int modifiers) {
			if (!isFocused) return false;

			// 只允许数字字符
			if (Character.isDigit(codePoint)) {
				// Only characters accepted by Character.isDigit are inserted at the cursor, and
				// each insertion marks the text pending.
				if (cursorPos <= currentValueStr.length()) {
					currentValueStr = currentValueStr.substring(0, cursorPos) + codePoint + currentValueStr.substring(cursorPos);
					cursorPos++;
					// Real-time save: trigger on every modification (debounced: 500ms)
					pendingValue = currentValueStr;
				}
				return true;
			}

			return false;
		}

		/**
		 * Validate input and save value.
		 */
		private void validateAndSave() {
			try {
				if (currentValueStr.isEmpty()) {
					// An empty field saves the minimum, e.g. 1 for most settings and 0 for the
					// mining interval; otherwise the parsed number is clamped to the range. The
					// text is rewritten from the stored value, so leading zeros such as 007 become
					// 7.
					value = minValue;
				} else {
					long numericValue = Long.parseLong(currentValueStr);
					// Clamp value to allowed range
					value = Math.max(minValue, Math.min(maxValue, numericValue));
				}
				currentValueStr = String.valueOf(value);
				cursorPos = Math.min(cursorPos, currentValueStr.length());
				// Save
				if (onSave != null) {
					onSave.accept(value);
					syncConfigToServer();
				}
			} catch (NumberFormatException e) {
				// Reset to last valid value
				currentValueStr = String.valueOf(value);
				// A parse failure, such as a number too long for a long, restores the last stored
				// value's text without saving.
				cursorPos = Math.min(cursorPos, currentValueStr.length());
			}
		}

		@Override
		protected void m_168797_(NarrationElementOutput output) {
			// Simplified implementation
		}
	}

	/**
	 * 自定义Double输入框组件类
	 * 支持浮点数输入，用于飞行速度设置
	 * 支持实时保存
	 */
	public static class CustomDoubleInput extends AbstractWidget {
		/** 输入值 */
		private double value;
		/** 最小允许值 */
		private double minValue;
		/** 最大允许值 */
		private double maxValue;
		/** 输入框是否获得焦点 */
		private boolean isFocused = false;
		/** 光标位置 (0 到 currentValueStr.length()) */
		private int cursorPos = 0;
		/** 动画帧计数 */
		private int frame = 0;
		/** 状态改变回调函数 */
		private Consumer<Double> onSave;

		/** 当前显示文本 */
		private String currentValueStr = "";
		/** 实时保存：上一次保存时间（用于防抖） */
		private long lastSaveTime = 0;
		/** 实时保存：防抖延迟（毫秒） */
		private static final long DEBOUNCE_DELAY_MS = 500;
		/** 实时保存：待保存的值 */
		private String pendingValue = null;

		/**
		 * 构造Double输入框。
		 *
		 * @param x          X坐标
		 * @param y          Y坐标
		 * @param width      宽度
		 * @param height     高度
		 * @param message    标签文本
		 * @param initialValue 初始值
		 * @param minValue   最小允许值
		 * @param maxValue   最大允许值
		 * @param onSave     值改变回调
		 */
		public CustomDoubleInput(int x, int y, int width, int height, Component message, double initialValue, double minValue, double maxValue, Consumer<Double> onSave) {
			super(x, y, width, height, message);
			// Uses the same clamping as the number field, but the text has one decimal and
			// Locale.ROOT, so the separator is always a dot: 2 shows as 2.0, and 0.05 below the
			// 0.1 minimum shows as 0.1.
			this.value = Math.max(minValue, Math.min(maxValue, initialValue)); // Clamp to range
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.onSave = onSave;
			this.currentValueStr = String.format(Locale.ROOT, "%.1f", value);
			this.cursorPos = currentValueStr.length();
		}

		/**
		 * 渲染输入框，使用和CustomNumberInput一致的视觉样式。
		 *
		 * @param graphics     图形上下文
		 * @param mouseX       鼠标X坐标
		 * @param mouseY       鼠标Y坐标
		 * @param partialTicks 部分时间
		 */
		@Override
		public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
			// 实时保存：检查防抖延迟
			long currentTimeForSave = System.currentTimeMillis();
			// Uses the same flush-from-render debounce as the number field: edits set pendingValue
			// without refreshing lastSaveTime, and unparsable text such as a lone dot is skipped.
			if (pendingValue != null && currentTimeForSave - lastSaveTime > DEBOUNCE_DELAY_MS) {
				final String valueToSave = pendingValue;
				pendingValue = null;
				lastSaveTime = currentTimeForSave;
				Minecraft.m_91087_().execute(() -> {
					try {
						// Parsed values are clamped before saving; e.g. a typed 0.01 is stored as
						// 0.1 while the text still reads 0.01 until Enter reformats it.
						double newValue = Double.parseDouble(valueToSave);
						newValue = Math.max(minValue, Math.min(maxValue, newValue));
						if (onSave != null) {
							onSave.accept(newValue);
							syncConfigToServer();
						}
					} catch (NumberFormatException e) {
						// 忽略无效输入
					}
				});
			}
			
			Font font = Minecraft.m_91087_().f_91062_;

			// 输入框背景
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				isFocused ? 0xFF404040 : 0xFF202020 // 提亮输入框背景
			);

			// 边框
			int borderColor = isFocused ? 0xFFFFFFFF : 0xFF808080;
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + 1,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_() + this.f_93619_ - 1,
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + 1,
				this.m_252907_() + this.f_93619_,
				borderColor
			);
			graphics.m_280509_(
				this.m_252754_() + this.f_93618_ - 1,
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				borderColor
			);

			// 绘制标签文本
			String labelText = this.m_6035_().getString();
			graphics.m_280056_(
				font,
				labelText,
				this.m_252754_() + 4,
				this.m_252907_() + (this.f_93619_ - 8) / 2,
				0xFFFFFFFF, // 白色文字
				true
			);

			// 固定输入框起始位置，与CustomNumberInput保持一致
			int valueStartX = this.m_252754_() + 160;  // 输入框统一从固定位置开始

			// 准备显示文本
			String displayText = this.currentValueStr;

			// 绘制闪烁光标（获得焦点时）
			if (isFocused && (frame / 20) % 2 == 0) {
				// 计算光标位置
				String textBeforeCursor = displayText.substring(0, Math.min(cursorPos, displayText.length()));
				int cursorX = valueStartX + font.m_92895_(textBeforeCursor);
				graphics.m_280056_(
					font,
					"|",
					cursorX,
					this.m_252907_() + (this.f_93619_ - 8) / 2,
					0xFFAAAAAA,
					true
				);
			}

			// 绘制输入值文本在内框中
			graphics.m_280056_(
				font,
				displayText,
				valueStartX,
				this.m_252907_() + (this.f_93619_ - 8) / 2,
				0xFFCCCCCC,
				true
			);

			// 更新帧计数（仅用于动画）
			frame++;
		}

		/**
		 * Handle mouse press.
		 */
		@Override
		public boolean m_6375_(double mouseX, double mouseY, int button) {
			if (button == 0 && this.f_93624_ && mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.f_93618_ && mouseY >= this.m_252907_() && mouseY <= this.m_252907_() + this.f_93619_) {
				// 点击输入框
				isFocused = true;

				// 计算点击后的光标位置（根据实际渲染位置）
				String labelText = this.m_6035_().getString();
				int valueStartX = this.m_252754_() + 160; // 输入框起始位置（与渲染一致）

				Font font = Minecraft.m_91087_().f_91062_;

				// 计算点击位置对应的字符索引
				double clickX = mouseX - valueStartX;
				int cursorIndex = 0;
				float minDistance = Float.MAX_VALUE;

				// 找到最接近的字符位置
				for (int i = 0; i <= currentValueStr.length(); i++) {
					String subStr = currentValueStr.substring(0, i);
					int width = font.m_92895_(subStr);
					float distance = (float)Math.abs(width - clickX);
					if (distance < minDistance) {
						minDistance = distance;
						cursorIndex = i;
					}

					// 如果已经超过点击位置，直接退出
					if (width > clickX + font.m_92895_("|") / 2) {
						break;
					}
				}

				cursorPos = cursorIndex;
				return true;
			} else if (button == 0 && isFocused) {
				// 点击外部，取消焦点
				isFocused = false;
				return false;
			}
			return false;
		}

		/**
		 * Handle key press.
		 */
		@Override
		public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
			if (!isFocused) return false;

			// 处理特殊按键
			if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
				if (cursorPos > 0 && !currentValueStr.isEmpty()) {
					currentValueStr = currentValueStr.substring(0, cursorPos - 1) + currentValueStr.substring(cursorPos);
					cursorPos--;
					pendingValue = currentValueStr;
				}
				return true;
			}

			if (keyCode == GLFW.GLFW_KEY_DELETE) {
				if (cursorPos < currentValueStr.length()) {
					currentValueStr = currentValueStr.substring(0, cursorPos) + currentValueStr.substring(cursorPos + 1);
					pendingValue = currentValueStr;
				}
				return true;
			}

			if (keyCode == GLFW.GLFW_KEY_RIGHT) {
				cursorPos = Math.min(cursorPos + 1, currentValueStr.length());
				return true;
			}

			if (keyCode == GLFW.GLFW_KEY_LEFT) {
				cursorPos = Math.max(cursorPos - 1, 0);
				return true;
			}

			// 回车退出焦点
			if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
				isFocused = false;
				// Validate and save immediately on Enter
				validateAndSave();
				return true;
			}

			// 只允许数字键和小数点
			if ((keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) ||
				keyCode == GLFW.GLFW_KEY_PERIOD) {
				// Digit and period keys are consumed so that their characters arrive through
				// m_5534_.
				return true;
			}

			return false;
		}

		/**
		 * Handle char typed (character input).
		 */
		@Override
		public boolean m_5534_(char codePoint, int modifiers) {
			if (!isFocused) return false;

			// 只允许数字字符和小数点
			if (Character.isDigit(codePoint) || codePoint == '.') {
				// 确保不重复输入小数点
				if (codePoint == '.' && currentValueStr.contains(".")) {
					// A second dot is swallowed without being inserted, so the text holds at most
					// one dot.
					return true;
				}

				if (cursorPos <= currentValueStr.length()) {
					currentValueStr = currentValueStr.substring(0, cursorPos) + codePoint + currentValueStr.substring(cursorPos);
					cursorPos++;
					// Real-time save: trigger on every modification (debounced: 500ms)
					pendingValue = currentValueStr;
				}
				return true;
			}

			return false;
		}

		/**
		 * Validate input and save value.
		 */
		private void validateAndSave() {
			try {
				if (currentValueStr.isEmpty()) {
					// Empty text saves the minimum, 0.1 for flight speed. The stored value is
					// reformatted to one decimal, so 1.25 is kept as the value but shown as 1.3.
					value = minValue;
				} else {
					double numericValue = Double.parseDouble(currentValueStr);
					// Clamp value to allowed range
					value = Math.max(minValue, Math.min(maxValue, numericValue));
				}
				currentValueStr = String.format(Locale.ROOT, "%.1f", value);
				cursorPos = Math.min(cursorPos, currentValueStr.length());
				// Save
				if (onSave != null) {
					onSave.accept(value);
					syncConfigToServer();
				}
			} catch (NumberFormatException e) {
				// Reset to last valid value
				currentValueStr = String.format(Locale.ROOT, "%.1f", value);
				// A parse failure restores the text of the last stored value without saving.
				cursorPos = Math.min(cursorPos, currentValueStr.length());
			}
		}

		@Override
		protected void m_168797_(NarrationElementOutput output) {
			// Simplified implementation
		}
	}

	/**
	 * 自定义模式下拉组件
	 * 用于选择主动技能网络目标模式
	 */
	public static class TargetModeDropdown extends AbstractWidget {
		/** 模式选项列表 */
		private static final List<String> MODES = Arrays.asList(
			"HOSTILE_MOBS",
			"FRIENDLY_MOBS",
			"ALL_PLAYERS",
			"EXCEPT_PLAYERS_AND_PETS",
			"ALL_ENTITIES"
		);

		/** 是否展开 */
		public boolean isOpen = false;
		/** 当前模式 */
		private String currentMode;
		/** 状态改变回调 */
		private Consumer<String> onSave;
		/** 刷新值的提供者 */
		private Supplier<String> onLoad;
		/** 打开/关闭下拉时的回调 */
		private Runnable onToggle;

		/** 动画帧计数 */
		private int frame = 0;

		/**
		 * 构造模式下拉组件。
		 *
		 * @param x 左上角X坐标
		 * @param y 左上角Y坐标
		 * @param w 宽度
		 * @param h 高度
		 * @param message 标签文本
		 * @param initialMode 初始模式
		 * @param onSave 状态改变回调
		 * @param onLoad 刷新值的提供者
		 * @param onToggle 打开/关闭时的回调
		 */
		public TargetModeDropdown(int x, int y, int w, int h, Component message, String initialMode, Consumer<String> onSave, Supplier<String> onLoad, Runnable onToggle) {
			super(x, y, w, h, message);
			// A null initial mode falls back to HOSTILE_MOBS.
			this.currentMode = initialMode != null ? initialMode : "HOSTILE_MOBS";
			this.onSave = onSave;
			this.onLoad = onLoad;
			this.onToggle = onToggle;
		}

		/**
		 * 渲染下拉组件，使用和CustomCheckbox一致的视觉样式。
		 *
		 * @param graphics     图形上下文
		 * @param mouseX       鼠标X坐标
		 * @param mouseY       鼠标Y坐标
		 * @param partialTicks 部分时间
		 */
		@Override
		public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
			// Handle refresh logic: Refresh content if dropdown list not expanded and value changed
			if (onLoad != null && !isOpen) {
				// While the list is closed, each frame adopts the supplier's value when it is
				// non-null and differs; while it is open, currentMode is not refreshed.
				String value = onLoad.get();
				if (value != null && !value.equals(currentMode)) {
					currentMode = value;
				}
			}
			Font font = Minecraft.m_91087_().f_91062_;

			// 背景
			boolean isHovered = this.m_198029_();
			// Background and border brighten by state: open takes precedence over hover, and hover
			// over idle.
			int bgColor = isOpen ? 0xFF404040 : (isHovered ? 0xFF353535 : 0xFF252525);
			graphics.m_280509_(
				this.m_252754_(),
				this.m_252907_(),
				this.m_252754_() + this.f_93618_,
				this.m_252907_() + this.f_93619_,
				bgColor
			);

			// 边框
			int borderColor = isOpen ? 0xFFFFFFFF : (isHovered ? 0xFFAAAAAA : 0xFF808080);
			graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + 1, borderColor);
			graphics.m_280509_(this.m_252754_(), this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);
			graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.f_93619_, borderColor);
			graphics.m_280509_(this.m_252754_() + this.f_93618_ - 1, this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);

			// 标签文本
			String labelText = this.m_6035_().getString();
			graphics.m_280056_(
				font,
				labelText,
				this.m_252754_() + 4,
				this.m_252907_() + (this.f_93619_ - 8) / 2,
				0xFFFFFFFF, // 白色文字
				true
			);

				// 当前模式显示（固定在固定位置开始）
				String modeDisplayName = getModeDisplayName(currentMode);
				// The current mode's name is drawn from a fixed x + 140, regardless of the label's
				// width.
				int modeTextX = this.m_252754_() + 140;  // 固定起始X位置
				graphics.m_280056_(
					font,
					modeDisplayName,
					modeTextX,
					this.m_252907_() + (this.f_93619_ - 8) / 2,
					0xFFCCCCCC,
					true
				);

			// 下拉箭头
			int arrowX = this.m_252754_() + this.f_93618_ - 15;
			// The arrow is built from stacked 1 px rows 15 px from the right edge, narrowing
			// upward when open and downward when closed.
			int arrowY = this.m_252907_() + (this.f_93619_ - 6) / 2;
			// 绘制小三角形
			if (isOpen) {
				// 向上的三角形（展开时）
				graphics.m_280509_(arrowX + 2, arrowY, arrowX + 6, arrowY + 1, 0xFFFFFFFF);
				graphics.m_280509_(arrowX + 3, arrowY - 1, arrowX + 5, arrowY, 0xFFFFFFFF);
				graphics.m_280509_(arrowX + 4, arrowY - 2, arrowX + 4, arrowY - 1, 0xFFFFFFFF);
			} else {
				// 向下的三角形（收起时）
				graphics.m_280509_(arrowX + 2, arrowY + 4, arrowX + 6, arrowY + 5, 0xFFFFFFFF);
				graphics.m_280509_(arrowX + 3, arrowY + 5, arrowX + 5, arrowY + 6, 0xFFFFFFFF);
				graphics.m_280509_(arrowX + 4, arrowY + 6, arrowX + 4, arrowY + 7, 0xFFFFFFFF);
			}

				// 下拉列表由屏幕在所有控件渲染完成后绘制
				if (isOpen) {
				}

				// 更新帧计数
				frame++;
		}

		/**
		 * 渲染下拉列表（在最上层）
		 */
		public void renderDropdownList(GuiGraphics graphics, int mouseX, int mouseY) {
			Font font = Minecraft.m_91087_().f_91062_;
			int listX = this.m_252754_();
			int listY = this.m_252907_() + this.f_93619_;
			int listW = this.f_93618_;
			int itemHeight = 18;
			// The list is 5 rows of 18 px, 90 px in all, directly below the widget, and is drawn
			// by the screen after every control.
			int listH = MODES.size() * itemHeight;
			
			// 背景
			graphics.m_280509_(listX, listY, listX + listW, listY + listH, 0xDD202020);

			// 边框
			graphics.m_280509_(listX, listY, listX + listW, listY + 1, 0xFFFFFFFF);
			graphics.m_280509_(listX, listY + listH - 1, listX + listW, listY + listH, 0xFFFFFFFF);
			graphics.m_280509_(listX, listY, listX + 1, listY + listH, 0xFFFFFFFF);
			graphics.m_280509_(listX + listW - 1, listY, listX + listW, listY + listH, 0xFFFFFFFF);

			for (int i = 0; i < MODES.size(); i++) {
				String mode = MODES.get(i);
				int itemY = listY + i * itemHeight;
				boolean hovered = mouseX >= listX && mouseX <= listX + listW && mouseY >= itemY && mouseY <= itemY + itemHeight;

				// 鼠标悬停背景
				if (hovered) {
					graphics.m_280509_(listX + 1, itemY + 1, listX + listW - 1, itemY + itemHeight - 1, 0x60404040);
				}

				// 当前选中背景
				if (mode.equals(currentMode)) {
					// The selected-mode tint is drawn after the hover shade, so both show on a
					// hovered selected row.
					graphics.m_280509_(listX + 1, itemY + 1, listX + listW - 1, itemY + itemHeight - 1, 0x40FF88FF);
				}

				// 模式名称（稍微居中，使用简单的X位置）
				String displayName = getModeDisplayName(mode);
				int nameX = listX + 5;
				graphics.m_280056_(
					font,
					displayName,
					nameX,
					itemY + (itemHeight - 8) / 2,
					0xFFCCCCCC,
					true
				);
			}
		}

		/**
		 * 获取模式的显示名称。
		 *
		 * @param mode 模式键
		 * @return 显示名称
		 */
		private String getModeDisplayName(String mode) {
			// Known modes map to translation keys; any other string is shown as it is.
			return switch (mode) {
				case "HOSTILE_MOBS" -> Component.m_237115_("gui.dream_finale.target_mode.hostile_mobs").getString();
				case "FRIENDLY_MOBS" -> Component.m_237115_("gui.dream_finale.target_mode.friendly_mobs").getString();
				case "ALL_PLAYERS" -> Component.m_237115_("gui.dream_finale.target_mode.all_players").getString();
				case "EXCEPT_PLAYERS_AND_PETS" -> Component.m_237115_("gui.dream_finale.target_mode.except_players_pets").getString();
				case "ALL_ENTITIES" -> Component.m_237115_("gui.dream_finale.target_mode.all_entities").getString();
				default -> mode;
			};
		}

		/**
		 * 处理鼠标点击事件
		 */
		@Override
		public boolean m_6375_(double mouseX, double mouseY, int button) {
			// While the list is open, a left press inside it picks a mode, stores it and syncs. A
			// press outside it closes the list and is claimed, so it does not reach other
			// controls.
			if (button == 0 && this.f_93624_) {
				// 检查是否点击了列表中的项
				if (isOpen) {
					int listX = this.m_252754_();
					int listY = this.m_252907_() + this.f_93619_;
					int listW = this.f_93618_;
					int itemHeight = 18;
					int listH = MODES.size() * itemHeight;

					if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY <= listY + listH) {
						// The row index is the number of whole rows below the list top: a press 40
						// px down gives index 2, ALL_PLAYERS.
						int selectedIndex = (int)((mouseY - listY) / itemHeight);
						if (selectedIndex >= 0 && selectedIndex < MODES.size()) {
							currentMode = MODES.get(selectedIndex);
							if (onSave != null) {
								onSave.accept(currentMode);
								syncConfigToServer();
							}
							isOpen = false;
							return true;
						}
					} else {
						// 点击列表外部，关闭列表
						isOpen = false;
						return true;
					}
				}

				// 点击下拉按钮本身
				if (mouseX >= this.m_252754_() && mouseX <= this.m_252754_() + this.f_93618_ &&
					mouseY >= this.m_252907_() && mouseY <= this.m_252907_() + this.f_93619_) {
					// A left press on the widget itself while the list is closed flips isOpen,
					// opening the list.
					isOpen = !isOpen;
					return true;
				}
			}
			return false;
		}

		@Override
		protected void m_168797_(NarrationElementOutput output) {
			// 简化实现
		}
}
}
