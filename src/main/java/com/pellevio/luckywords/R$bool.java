/*
 * Gives compile-time int IDs for boolean resources, each packing package 0x7f, type 0x04 and an
 * entry index.
 */
package com.pellevio.luckywords;

/** Boolean resources */
public final class R$bool {
  /**
   * The uppercase names come first, at 0x0000 and 0x0001, because the ordering compares character
   * codes, and uppercase letters come before lowercase ones.
   */
  public static final int RELEASE_DISK_CACHE = 0x7f040000;

  public static final int USE_MD5_CHECK = 0x7f040001;

  public static final int abc_action_bar_embed_tabs = 0x7f040002;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f040003;

  public static final int enable_system_alarm_service_default = 0x7f040004;

  public static final int enable_system_foreground_service_default = 0x7f040005;

  public static final int enable_system_job_service_default = 0x7f040006;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f040007;

  public static final int workmanager_test_configuration = 0x7f040008;
}
