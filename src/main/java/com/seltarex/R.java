package com.seltarex;

public final class R {
	public static final class attr {
		public static final int autoload=0x7f010025;
		public static final int color=0x7f010027;
		public static final int drawable=0x7f010020;
		public static final int font=0x7f010028;
		public static final int relativePositionBottom=0x7f010024;
		public static final int relativePositionLeft=0x7f010021;
		public static final int relativePositionRight=0x7f010023;
		public static final int relativePositionTop=0x7f010022;
		public static final int seconds=0x7f010026;
	}
	public static final class drawable {
		public static final int ic_action_search=0x7f020088;
		public static final int ic_launcher=0x7f020094;
	}
	public static final class styleable {
		public static final int[] ColoredButton={
			0x7f010027
		};
		public static final int ColoredButton_color=0;
		public static final int[] DisabledCountdownButton={
			0x7f010025, 0x7f010026
		};
		public static final int DisabledCountdownButton_autoload=0;
		public static final int DisabledCountdownButton_seconds=1;
		public static final int[] FontButton={
			0x7f010028
		};
		public static final int FontButton_font=0;
		public static final int[] FontTextView={
			0x7f010028
		};
		public static final int FontTextView_font=0;
		public static final int[] ImageLayout={
			0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024
		};
		public static final int ImageLayout_drawable=0;
		public static final int ImageLayout_relativePositionBottom=4;
		public static final int ImageLayout_relativePositionLeft=1;
		public static final int ImageLayout_relativePositionRight=3;
		public static final int ImageLayout_relativePositionTop=2;
	}
}
