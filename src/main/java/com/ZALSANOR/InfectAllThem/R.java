package com.ZALSANOR.InfectAllThem;

        
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class raw{
    	public static final int game_bgm=0x7f030000;
    	public static final int mainmenu_bgm=0x7f030001;
    	public static final int zombie_damage=0x7f030002;
    	public static final int zombie_eat=0x7f030003;
    	public static final int zombie_voice0=0x7f030004;
    	public static final int zombie_voice1=0x7f030005;
    	public static final int zombie_voice2=0x7f030006;
    	
    }
    public static final class string {
        public static final int app_name=0x7f040000;
       
    }
}
