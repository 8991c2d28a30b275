/*
 * Looks up UI strings and drawable resource ids by key for the current language, which
 * Utils.getLang supplies on every call. Two languages are known, "vie" and "eng", matched without
 * regard to case. Each has a string map and an image map in static fields, filled lazily by
 * initDictionary the first time that language is asked for. str and img both call initDictionary
 * before reading, so a language's maps exist before its first lookup, and drawable resolves the id
 * from img through the context's resources.
 */
package com.caldaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.caldaza.R;

import java.util.HashMap;

public class Res {

    
    /**
     * Static, so once filled these maps are shared by all callers for the life of the process.
     * Each stays null until its language is first requested.
     */
    private static HashMap<String, String> strings_en;
    private static HashMap<String, String> strings_vi;
    private static HashMap<String, Integer> images_en;
    private static HashMap<String, Integer> images_vi;
    
    /**
     * Returns the text for key in the current language, or null when that language's map lacks the
     * key. Any other language, including null, gives an empty string, because equalsIgnoreCase
     * returns false for null.
     */
    public static String str(Context context, String key) {
		String currentLang = Utils.getLang(context);
		initDictionary(currentLang);
		// The language is read again on each call, so switching from eng to vie takes effect on
		// the next lookup, which is also when the vie maps get built.
		if ("vie".equalsIgnoreCase(currentLang)){
			return strings_vi.get(key);
		} else if ("eng".equalsIgnoreCase(currentLang)) {
			return strings_en.get(key);
		} else {
			return "";
		}
	}
	
	/**
	 * Returns a drawable resource id for key. For a language other than vie or eng it returns 0,
	 * which Android never assigns as a resource id.
	 */
	public static int img(Context context, String key) {
		String currentLang = Utils.getLang(context);
		initDictionary(currentLang);
		if ("vie".equalsIgnoreCase(currentLang)){
			return images_vi.get(key);
		} else if ("eng".equalsIgnoreCase(currentLang)) {
			return images_en.get(key);
		} else {
			return 0;
		}
	}
	
	/**
	 * The id comes from img, so the drawable follows the same language choice as str.
	 */
	public static Drawable drawable(Context context, String key) {
		return context.getResources().getDrawable(Res.img(context,key));
	}
    
    /**
     * Builds a language's maps only while they are still null, so later calls cost just the null
     * checks. For example, the first lookup under "ENG" fills strings_en and images_en and leaves
     * both vie maps null. Other languages match neither branch and build nothing.
     */
    private static void initDictionary(String currentLang) {
        if ("vie".equalsIgnoreCase(currentLang)) {
            if (strings_vi == null) {
                strings_vi = new HashMap<String, String>();
                // Both languages use the same keys, so a key added here needs a matching entry in
                // the eng block below, or str returns null for it in that language.
                strings_vi.put("str_hello", "Xin chào");
                strings_vi.put("str_reload", "Tải lại");
                strings_vi.put("str_connection_lost", "Oops! Mất kết nối");
                strings_vi.put("str_error_occurs", "Có lỗi xảy ra");
                strings_vi.put("str_error_connection", "Lỗi kết nối");
                strings_vi.put("str_error_connection_details", "Không thể kết nối đến máy chủ");
                strings_vi.put("str_you_have", "Bạn có");
                strings_vi.put("str_dialog_tips_title", "Hãy theo hướng dẫn dưới đây để hiện nút");
                strings_vi.put("str_dont_ask_again", "Không nhắc lại");
                strings_vi.put("str_dismiss", "Ẩn");
                strings_vi.put("str_remind_me", "Bỏ qua");
                strings_vi.put("str_retry", "Thử lại");
                strings_vi.put("str_exit_game", "Thoát");
                strings_vi.put("str_please_wait", "Xin đợi");
                strings_vi.put("str_logging_in", "Đang đăng nhập");
                strings_vi.put("str_connecting_facebook", "Đang kết nối tài khoản Facebook");
                strings_vi.put("str_connecting_google", "Đang kết nối tài khoản Google");
                strings_vi.put("str_connecting_google_play", "Đang kết nối tài khoản Google Play");
                strings_vi.put("str_connecting_server", "Đang kết nối");
                strings_vi.put("str_copied_to_clipboard", "Đã copy!");
                strings_vi.put("str_accept", "Hoàn thiện ngay");
                strings_vi.put("str_notice", "Thông báo");
                strings_vi.put("str_register", "Nối TK ngay");
            }
            if (images_vi == null) {
                images_vi = new HashMap<String, Integer>();
                // The vie images point to the _vn drawable variants. The eng block maps the same
                // five keys to the unsuffixed drawables.
                images_vi.put("img_float_button", R.drawable.float_button_vn);
                images_vi.put("img_logo_sm", R.drawable.logo_sm_vn);
                images_vi.put("img_gcm_sm", R.drawable.gcm_sm_vn);
                images_vi.put("img_bar_header", R.drawable.bar_header_vn);
                images_vi.put("img_dialog_tips", R.drawable.float_hide_tips_animation_vn);
            }
        } else if ("eng".equalsIgnoreCase(currentLang)) {
            // Filled separately from the vie maps, so using one language never builds the other's
            // maps.
            if (strings_en == null) {
                strings_en = new HashMap<String, String>();
                strings_en.put("str_hello", "Hello");
                strings_en.put("str_reload", "Reload");
                strings_en.put("str_connection_lost", "Oops! Connection lost");
                strings_en.put("str_error_occurs", "Oops! Something went wrong");
                strings_en.put("str_error_connection", "Connection error");
                strings_en.put("str_error_connection_details", "Unable to connect to server");
                strings_en.put("str_you_have", "You have");
                strings_en.put("str_dialog_tips_title", "You can show up the button as following");
                strings_en.put("str_dont_ask_again", "Don't ask again");
                strings_en.put("str_dismiss", "Dismiss");
                strings_en.put("str_remind_me", "Remind me");
                strings_en.put("str_retry", "Retry");
                strings_en.put("str_exit_game", "Exit");
                strings_en.put("str_please_wait", "Please wait");
                strings_en.put("str_logging_in", "Logging in");
                strings_en.put("str_connecting_facebook", "Connecting to your Facebook account");
                strings_en.put("str_connecting_google", "Connecting to your Google account");
                strings_en.put("str_connecting_google_play", "Connecting to your Google Play account");
                strings_en.put("str_connecting_server", "Connecting to server");
                strings_en.put("str_copied_to_clipboard", "Copied!");
                strings_en.put("str_accept", "Complete now");
                strings_en.put("str_notice", "Notice");
                strings_en.put("str_register", "Bind account");
            }
            if (images_en == null) {
                images_en = new HashMap<String, Integer>();
                images_en.put("img_float_button", R.drawable.float_button);
                images_en.put("img_logo_sm", R.drawable.logo_sm);
                images_en.put("img_gcm_sm", R.drawable.gcm_sm);
                images_en.put("img_bar_header", R.drawable.bar_header);
                images_en.put("img_dialog_tips", R.drawable.float_hide_tips_animation);
            }
        }
        
    }

}
