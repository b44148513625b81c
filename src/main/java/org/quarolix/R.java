package org.quarolix;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090000;
		public static final int activity_vertical_margin = 0x7f090001;
	}

	public static final class id {
		public static final int button1 = 0x7f0a0005;

		public static final int charge_item_text = 0x7f0a0006;
		public static final int editText1 = 0x7f0a0003;

		public static final int editText2 = 0x7f0a0004;
		public static final int game_gl_surfaceview = 0x7f0a0008;
		public static final int glView = 0x7f0a000a;
		public static final int textField = 0x7f0a0007;
		public static final int textView1 = 0x7f0a0002;
		public static final int textView2 = 0x7f0a0001;
		public static final int textView3 = 0x7f0a0000;
		public static final int layout = 0x7f0a0009;
	}

	public static final class layout {
		public static final int main = 0x7f030003;
		
		public static final int charge_fill_info = 0x7f030000;
		public static final int charge_list_item = 0x7f030001;
		public static final int game_demo = 0x7f030002;
	}

	public static final class string {
		public static final int action_settings = 0x7f0701b2;
		public static final int app_name = 0x7f070044;
		public static final int card_confirm = 0x7f0701b0;

		public static final int card_no = 0x7f0701ae;
		public static final int card_psw = 0x7f0701af;
		public static final int crash_toast_text = 0x7f0701b1;
		public static final int hello = 0x7f0701b3;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f08001c;

		public static final int AppTheme = 0x7f08001d;
		public static final int Transparent = 0x7f08001b;
	}
}
