package yuku.filechooser;

public final class R {
    public static final class drawable {
		public static final int filechooser_file = 0x7f020088;
		public static final int filechooser_folder = 0x7f020089;
		public static final int filechooser_up = 0x7f02008a;
    }
    public static final class id {
		public static final int filechooser_lsFile = 0x7f08006c;
		public static final int filechooser_tree = 0x7f08006d;
		public static final int filechooser_bottombar = 0x7f08006e;
		public static final int filechooser_lPath = 0x7f08006f;
		public static final int filechooser_bOk = 0x7f080070;
    }
    public static final class layout {
		public static final int filechooser_activity_filechooser = 0x7f03001e;
		public static final int filechooser_activity_folderchooser = 0x7f03001f;
    }
    public static final class string {
		public static final int filechooser_ok = 0x7f0c000d;
		public static final int filechooser_cancel = 0x7f0c000e;
		public static final int filechooser_parent_folder = 0x7f0c000f;
    }
}
