package com.netease.ntunisdk.base;

public final class R {
	private R(){
	}
	
    public static final class bool {
        private bool(){
        }
        
        public static final int unisdk__config_landscape=0x7f040003;
        public static final int unisdk_common_isTablet=0x7f040004;
    }
	
    public static final class drawable {
        private drawable(){
        }
        
        public static final int unisdk_webview_close=0x7f07008f;
        public static final int unisdk_alert_dialog__img_bg=0x7f070088;
        public static final int unisdk_alert_dialog__negative_btn_normal=0x7f07008a;
        public static final int unisdk_alert_dialog__negative_btn_pressed=0x7f07008b;
        public static final int unisdk_alert_dialog__negative_btn=0x7f070089;
        public static final int unisdk_alert_dialog__positive_btn_normal=0x7f07008d;
        public static final int unisdk_alert_dialog__positive_btn_pressed=0x7f07008e;
        public static final int unisdk_alert_dialog__positive_btn=0x7f07008c;
    }
    
    public static final class array {
        private array(){
        }
        
        public static final int unisdk_country_codes=0x7f020000;
    }
    
    public static final class color{
        private color() {
        }
        public static final int unisdk__transparent=0x7f050060;
        
        public static final int unisdk__anti_addiction_font_13=0x7f05005b;
        public static final int unisdk__anti_addiction_font_15=0x7f05005c;

        public static final int unisdk__font_h16=0x7f05005f;
        
        public static final int unisdk__font_h15=0x7f05005d;
        public static final int unisdk__font_h15_pressed=0x7f05005e;
        public static final int unisdk_alert_dialog__selector_font_h15=0x7f050061;
    }
    
    public static final class dimen {
        private dimen() {
        }
        
        public static final int unisdk__shadow_btn_02_landscape_height=0x7f060082;
        public static final int unisdk__anti_addiction_dialog_width=0x7f06007a;
        public static final int unisdk__dialog_content_max_height=0x7f06007f;
        public static final int unisdk__btn_02_width=0x7f06007e;
        public static final int unisdk__btn_02_height=0x7f06007d;
        public static final int unisdk__window_inner_02_width=0x7f06008b;
        public static final int unisdk__window_inner_02_height=0x7f06008a;
        
        public static final int unisdk__space_20=0x7f060085;
        public static final int unisdk__space_15=0x7f060084;
        public static final int unisdk__space_10=0x7f060083;
        public static final int unisdk__space_9=0x7f060089;
        public static final int unisdk__space_6=0x7f060088;
        public static final int unisdk__space_5=0x7f060086;
        public static final int unisdk__space_53=0x7f060087;
        
        public static final int unisdk__anti_addiction_font_13=0x7f06007b;
        public static final int unisdk__anti_addiction_font_15=0x7f06007c;
        
        public static final int unisdk__font_h15=0x7f060080;
        
        public static final int unisdk__font_h16=0x7f060081;
    }

    public static final class id {
        private id() {
        }
        
        public static final int unisdk__alert_dialog_selector =0x7f0800eb;
        
        public static final int unisdk__alert_dialog_footer = 0x7f0800ea;
        public static final int unisdk__alert_title = 0x7f0800ef;
        public static final int unisdk__alert_message = 0x7f0800ec;
        public static final int unisdk__alert_negative = 0x7f0800ed;
        public static final int unisdk__alert_positive = 0x7f0800ee;
        public static final int unisdk__alert_btn_divider = 0x7f0800e9;
        
        public static final int progressBar1=0x7f08008e;
    }
    
    public static final class string {
        private string() {
        }
        
        public static final int app_name=0x7f0c001b;
        
        
        public static final int unisdk_alert_dialog_info=0x7f0c002e;
        public static final int unisdk_alert_dialog_tips=0x7f0c0030;
        public static final int unisdk_alert_dialog_positive=0x7f0c002f;

        public static final int export_ef_alert_message=0x7f0c0024;
        public static final int export_ef_alert_title=0x7f0c0025;
        public static final int export_ef_alert_cancel=0x7f0c0022;
        public static final int export_ef_alert_confirm=0x7f0c0023;
    }
    
    public static final class style {
    	
        private style() {
        }
        
        public static final int UniAlertDialog=0x7f0d0121;
        public static final int UniAlertDialog_AlertDialog=0x7f0d012e;
        public static final int UniAlertDialog_AntiAddiction=0x7f0d0122;
        public static final int UniAlertDialog_AntiAddiction_FontTheme=0x7f0d0123;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H13=0x7f0d0124;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H15=0x7f0d0125;
        public static final int UniAlertDialog_FontTheme=0x7f0d0126;
        public static final int UniAlertDialog_FontTheme_H15=0x7f0d0127;
        public static final int UniAlertDialog_FontTheme_H16=0x7f0d0128;
        public static final int UniAlertDialog_Shadow=0x7f0d0129;
        public static final int UniAlertDialog_Shadow_02=0x7f0d012a;
        public static final int UniAlertDialog_Window=0x7f0d012b;
        public static final int UniAlertDialog_Window_02=0x7f0d012c;
        public static final int UniAlertDialog_Window_02_Dialog=0x7f0d012d;
        
        public static final int unisdk_webview_dialog=0x7f0d017c;
        
    }
    
    public static final class layout {
        private layout() {
        }
        
        public static final int unisdk_alert_dialog_view = 0x7f0b003f;
        public static final int unisdk_login_loading_progressdialog=0x7f0b0040;
        public static final int unisdk_webview_progressdialog=0x7f0b0041;
    }
}
