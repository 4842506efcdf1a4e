/*
 * Holds integer identifiers for the app's animation resources, one public static final int per
 * resource, so code can refer to an animation by a constant instead of looking it up by name. Each
 * value packs three fields in the usual Android resource ID layout 0xPPTTEEEE: a package byte of
 * 0x7f, a type byte of 0x01 shared by every constant here, and a 16-bit entry index. Entries run
 * in name order, and each index is one more than the one before it.
 */
package com.pellevio.luckywords;

/** Animation resources */
public final class R$anim {
  /**
   * For example, 0x7f010004 splits into package 0x7f, type 0x01 and entry 0x0004. Because this
   * field is a compile-time constant, Java copies the number into each class that reads it, so a
   * changed value reaches those classes only after they are recompiled.
   */
  public static final int abc_fade_in = 0x7f010004;

  public static final int abc_fade_out = 0x7f010005;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010006;

  public static final int abc_popup_enter = 0x7f010007;

  public static final int abc_popup_exit = 0x7f010008;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010009;

  public static final int abc_slide_in_bottom = 0x7f01000a;

  public static final int abc_slide_in_top = 0x7f01000b;

  public static final int abc_slide_out_bottom = 0x7f01000c;

  public static final int abc_slide_out_top = 0x7f01000d;

  public static final int abc_tooltip_enter = 0x7f01000e;

  public static final int abc_tooltip_exit = 0x7f01000f;

  public static final int anim_apih_rect1_grp = 0x7f010010;

  public static final int anim_apih_rect2_grp = 0x7f010011;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010012;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010013;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010016;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010018;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010019;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001b;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001c;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001d;

  public static final int design_bottom_sheet_slide_in = 0x7f01001e;

  public static final int design_bottom_sheet_slide_out = 0x7f01001f;

  public static final int design_snackbar_in = 0x7f010020;

  public static final int design_snackbar_out = 0x7f010021;

  /**
   * Index 0x22 follows 0x21 for design_snackbar_out, matching the name order: design sorts before
   * fade, and fade sorts before fragment.
   */
  public static final int fade_in = 0x7f010022;

  public static final int fade_out = 0x7f010023;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010024;

  public static final int mbridge_anim_scale = 0x7f010025;

  public static final int mbridge_reward_activity_open = 0x7f010026;

  public static final int mbridge_reward_activity_stay = 0x7f010027;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f010028;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f010029;

  public static final int mtrl_card_lowers_interpolator = 0x7f01002a;

  public static final int san_shake_cycle = 0x7f01002b;

  public static final int san_shake_vast_button = 0x7f01002c;

  public static final int tt_dislike_animation_dismiss = 0x7f01002d;

  public static final int tt_dislike_animation_show = 0x7f01002e;

  public static final int tt_text_animation_x_in = 0x7f01002f;

  public static final int tt_text_animation_y_in = 0x7f010030;

  /**
   * This is the last and highest entry, 0x31, which is 0x2d above abc_fade_in's 0x04: one step for
   * each of the 45 names after it.
   */
  public static final int tt_text_animation_y_out = 0x7f010031;
}
