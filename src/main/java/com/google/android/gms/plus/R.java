package com.google.android.gms.plus;

public final class R {
	public static final class id {
		public static final int adjust_height = 0x7f07001b;
		public static final int adjust_width = 0x7f07001c;
		public static final int auto = 0x7f070021;
		public static final int dark = 0x7f070038;
		public static final int icon_only = 0x7f07004a;
		public static final int light = 0x7f070050;
		public static final int none = 0x7f07005a;
		public static final int normal = 0x7f07005b;
		public static final int standard = 0x7f07007e;
		public static final int wide = 0x7f070094;
		public static final int wrap_content = 0x7f070096;

		private id() {
		}
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f060054;
		public static final int common_google_signin_btn_icon_dark = 0x7f060055;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f060056;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f060057;
		public static final int common_google_signin_btn_icon_light = 0x7f06005a;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f06005b;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f06005c;
		public static final int common_google_signin_btn_text_dark = 0x7f06005e;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f06005f;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f060060;
		public static final int common_google_signin_btn_text_light = 0x7f060063;
		public static final int common_google_signin_btn_text_light_focused = 0x7f060064;
		public static final int common_google_signin_btn_text_light_normal = 0x7f060065;
		public static final int ic_plusone_medium_off_client = 0x7f06006b;
		public static final int ic_plusone_small_off_client = 0x7f06006c;
		public static final int ic_plusone_standard_off_client = 0x7f06006d;
		public static final int ic_plusone_tall_off_client = 0x7f06006e;

		private drawable() {
		}
	}

	public static final class string {
		public static final int common_google_play_services_enable_button = 0x7f0a002a;
		public static final int common_google_play_services_enable_text = 0x7f0a002b;
		public static final int common_google_play_services_enable_title = 0x7f0a002c;
		public static final int common_google_play_services_install_button = 0x7f0a002d;
		public static final int common_google_play_services_install_title = 0x7f0a002f;
		public static final int common_google_play_services_notification_ticker = 0x7f0a0031;
		public static final int common_google_play_services_unknown_issue = 0x7f0a0032;
		public static final int common_google_play_services_unsupported_text = 0x7f0a0033;
		public static final int common_google_play_services_update_button = 0x7f0a0034;
		public static final int common_google_play_services_update_text = 0x7f0a0035;
		public static final int common_google_play_services_update_title = 0x7f0a0036;
		public static final int common_google_play_services_updating_text = 0x7f0a0037;
		public static final int common_google_play_services_wear_update_text = 0x7f0a0038;
		public static final int common_open_on_phone = 0x7f0a0039;
		public static final int common_signin_button_text = 0x7f0a003a;
		public static final int common_signin_button_text_long = 0x7f0a003b;

		private string() {
		}
	}

	public static final class styleable {
		public static final int[] LoadingImageView = new int[]{0x7f02004a, 0x7f02008e, 0x7f02008f};
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;
		public static final int[] AdsAttrs = {0x7f020022, 0x7f020023, 0x7f020024};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] SignInButton = {0x7f020043, 0x7f020059, 0x7f0200c7};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;

		private styleable() {
		}
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f080004;

		private integer() {
		}
	}

	public static final class attr {
		public static final int circleCrop = 0x7f02004a;
		public static final int imageAspectRatio = 0x7f02008e;
		public static final int imageAspectRatioAdjust = 0x7f02008f;
		public static final int adSize = 0x7f020022;
		public static final int adSizes = 0x7f020023;
		public static final int adUnitId = 0x7f020024;
		public static final int buttonSize = 0x7f020043;
		public static final int colorScheme = 0x7f020059;
		public static final int scopeUris = 0x7f0200c7;

		private attr() {
		}
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 0x7f04002a;
		public static final int common_google_signin_btn_text_dark_default = 0x7f04002b;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f04002c;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f04002d;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f04002e;
		public static final int common_google_signin_btn_text_light = 0x7f04002f;
		public static final int common_google_signin_btn_text_light_default = 0x7f040030;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f040031;
		public static final int common_google_signin_btn_text_light_focused = 0x7f040032;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f040033;

		private color() {
		}
	}

	public static final class style {
		public static final int Theme_IAPTheme = 0x7f0b010e;

		private style() {
		}
	}

	private R() {
	}
}
