/*
 * Holds game-wide numeric codes and tunable settings as public static fields, read through the
 * class name without an instance. Most ids are built as chains, where each field adds one to the
 * field above it, so a chain's values are fixed once, in textual order, when the class is
 * initialized. Three lookup maps (creature types, ladder ranks and building costs) are filled by
 * static blocks that run in that same order, after the fields they use as keys. No field is final,
 * so any caller can reassign a value at runtime and the new value is shared through the class.
 */
package com.prinero.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectType {
	public static String	VERSION						= "1.5.0";						// C

	/**
	 * The object type codes run from 1 for TYPE_HERO to 13 for TYPE_CREDITS. Each value is copied
	 * from its neighbour only during class initialization, so assigning a new value to TYPE_HERO
	 * later leaves TYPE_RESOURCE and the rest unchanged.
	 */
	public static int		TYPE_HERO					= 1;                                    // C
	public static int		TYPE_RESOURCE				= TYPE_HERO + 1;                    // C
	public static int		TYPE_BUILDING				= TYPE_RESOURCE + 1;                    // C
	public static int		TYPE_CREATURE				= TYPE_BUILDING + 1;                    // C
	public static int		TYPE_EQUIP					= TYPE_CREATURE + 1;                    // C
	public static int		TYPE_MAGIC					= TYPE_EQUIP + 1;                    // C
	public static int		TYPE_ATTRIBUTE				= TYPE_MAGIC + 1;                 // C
	public static int		TYPE_EXP					= TYPE_ATTRIBUTE + 1;             // C
	public static int		TYPE_BOX					= TYPE_EXP + 1;               // C
	public static int		TYPE_ACTION					= TYPE_BOX + 1;               // C
	public static int		TYPE_ITEM					= TYPE_ACTION + 1;                // C
	public static int		TYPE_PLAYER_BUILDING		= TYPE_ITEM + 1;     // 玩家在占领该建筑时，会有相应的加成属性  // C
	public static int		TYPE_CREDITS				= TYPE_PLAYER_BUILDING + 1;     // 积分  // C

	// ////////////////////////// MAGIC ////////////////////////////////////////
	public static int		MAGIC_ID_POISON				= 1;                           // C
	public static int		MAGIC_ID_BLIND				= MAGIC_ID_POISON + 1;               // C
	public static int		MAGIC_ID_BERSERK			= MAGIC_ID_BLIND + 1;            // C
	public static int		MAGIC_ID_COUNTERATTACK		= MAGIC_ID_BERSERK + 1;       // C
	public static int		MAGIC_ID_MAGICARROW			= MAGIC_ID_COUNTERATTACK + 1;           // C
	public static int		MAGIC_ID_DOUBLEATTACK		= MAGIC_ID_MAGICARROW + 1;      // C
	public static int		MAGIC_ID_HELLHAND			= MAGIC_ID_DOUBLEATTACK + 1;               // C
	public static int		MAGIC_ID_STONESKIN			= MAGIC_ID_HELLHAND + 1;           // C
	/**
	 * Adding 11 to MAGIC_ID_STONESKIN (8) gives 19 here, outside the run of single steps.
	 * MAGIC_ID_MAGICRESISTANCE then restarts at the literal 10, which leaves 9 unused at this
	 * point.
	 */
	public static int		MAGIC_ID_CURSE_P			= MAGIC_ID_STONESKIN + 11;              // C
	public static int		MAGIC_ID_MAGICRESISTANCE	= 10;    // C
	public static int		MAGIC_ID_STRIKE				= MAGIC_ID_MAGICRESISTANCE + 1;                 // C
	public static int		MAGIC_ID_MAGICSTRIKE		= MAGIC_ID_STRIKE + 1;         // C
	public static int		MAGIC_ID_SLOW				= MAGIC_ID_MAGICSTRIKE + 1;                // C
	public static int		MAGIC_ID_HASTE				= MAGIC_ID_SLOW + 1;            // C
	public static int		MAGIC_ID_PRECISION			= MAGIC_ID_HASTE + 1;         // C
	public static int		MAGIC_ID_RESURRECTION		= MAGIC_ID_PRECISION + 1;   // C
	public static int		MAGIC_ID_CURE				= MAGIC_ID_RESURRECTION + 1;               // C
	public static int		MAGIC_ID_FAR_STRIKE			= MAGIC_ID_CURE + 1;         // C
	/**
	 * Subtracting 9 from MAGIC_ID_FAR_STRIKE (18) gives 9, the one value the chain skipped.
	 * MAGIC_ID_HIT_UP then adds 11 to reach 20, just past MAGIC_ID_CURSE_P (19). Together the
	 * jumps make the magic ids cover 1 to 36 with each value used once, ending at MAGIC_ID_SUMMON,
	 * so moving any of these fields or changing any offset can make two spells share an id.
	 */
	public static int		MAGIC_ID_CURSE_M			= MAGIC_ID_FAR_STRIKE - 9;    // C
	public static int		MAGIC_ID_HIT_UP				= MAGIC_ID_CURSE_M + 11;               // C
	public static int		MAGIC_ID_RECOVER			= MAGIC_ID_HIT_UP + 1;               // C
	public static int		MAGIC_ID_DEADLYATTACK		= MAGIC_ID_RECOVER + 1;         // C
	public static int		MAGIC_ID_SHIELDWALL			= MAGIC_ID_DEADLYATTACK + 1;       // C
	public static int		MAGIC_ID_STRIKESELF			= MAGIC_ID_SHIELDWALL + 1;       // C
	public static int		MAGIC_ID_MAGICIMMUNE		= MAGIC_ID_STRIKESELF + 1;     // C
	public static int		MAGIC_ID_TAUNT				= MAGIC_ID_MAGICIMMUNE + 1;              // C
	public static int		MAGIC_ID_LIGHTNING			= MAGIC_ID_TAUNT + 1;   // C
	public static int		MAGIC_ID_ICE				= MAGIC_ID_LIGHTNING + 1;              // C
	public static int		MAGIC_ID_WINDFIRE			= MAGIC_ID_ICE + 1;      // C
	public static int		MAGIC_ID_LIGHTBOMB			= MAGIC_ID_WINDFIRE + 1;       // C
	public static int		MAGIC_ID_CLEAN_BAD			= MAGIC_ID_LIGHTBOMB + 1;     // C
	public static int		MAGIC_ID_CLEAN_GOOD			= MAGIC_ID_CLEAN_BAD + 1;    // C
	public static int		MAGIC_ID_SHIELD				= MAGIC_ID_CLEAN_GOOD + 1;   // C
	public static int		MAGIC_ID_EXPLODE			= MAGIC_ID_SHIELD + 1;   // C
	public static int		MAGIC_ID_BLOOD				= MAGIC_ID_EXPLODE + 1;   // C
	public static int		MAGIC_ID_SUMMON				= MAGIC_ID_BLOOD + 1;       // 召唤

	// /////////////////// ATTRIBUTE ////////////////////////
	public static int		ATTRIBUTE_ID_ATTACKP_UP		= 1;                         // 物理攻击力上升 // C
	public static int		ATTRIBUTE_ID_ATTACKP_DOWN	= ATTRIBUTE_ID_ATTACKP_UP + 1;     // C
	public static int		ATTRIBUTE_ID_ATTACKM_UP		= ATTRIBUTE_ID_ATTACKP_DOWN + 1;     // C
	public static int		ATTRIBUTE_ID_ATTACKM_DOWN	= ATTRIBUTE_ID_ATTACKM_UP + 1;        // C
	public static int		ATTRIBUTE_ID_DEFENDP_UP		= ATTRIBUTE_ID_ATTACKM_DOWN + 1;     // C
	public static int		ATTRIBUTE_ID_DEFENDP_DOWN	= ATTRIBUTE_ID_DEFENDP_UP + 1;        // C
	public static int		ATTRIBUTE_ID_DEFENDM_UP		= ATTRIBUTE_ID_DEFENDP_DOWN + 1;     // C
	public static int		ATTRIBUTE_ID_DEFENDM_DOWN	= ATTRIBUTE_ID_DEFENDM_UP + 1;                 // C
	public static int		ATTRIBUTE_ID_SPEED_DOWN		= ATTRIBUTE_ID_DEFENDM_DOWN + 1;              // C
	public static int		ATTRIBUTE_ID_SPEED_UP		= ATTRIBUTE_ID_SPEED_DOWN + 1;            // C
	public static int		ATTRIBUTE_ID_HP_DOWN		= ATTRIBUTE_ID_SPEED_UP + 1;              // C
	public static int		ATTRIBUTE_ID_HP_UP			= ATTRIBUTE_ID_HP_DOWN + 1;              // C
	public static int		ATTRIBUTE_ID_BERSERK		= ATTRIBUTE_ID_HP_UP + 1;              // C
	public static int		ATTRIBUTE_ID_FAR_ATTACKP_UP	= ATTRIBUTE_ID_BERSERK + 1;      // C
	public static int		ATTRIBUTE_ID_FAR_ATTACKP_DOWN	= ATTRIBUTE_ID_FAR_ATTACKP_UP + 1;         // C
	public static int		ATTRIBUTE_ID_FAR_ATTACKM_UP	= ATTRIBUTE_ID_FAR_ATTACKP_DOWN + 1;    // C
	public static int		ATTRIBUTE_ID_FAR_ATTACKM_DOWN	= ATTRIBUTE_ID_FAR_ATTACKM_UP + 1;        // C
	public static int		ATTRIBUTE_ID_HITRATE_UP		= ATTRIBUTE_ID_FAR_ATTACKM_DOWN + 1;                  // C
	public static int		ATTRIBUTE_ID_HITRATE_DOWN	= ATTRIBUTE_ID_HITRATE_UP + 1;          // C
	/**
	 * ATTRIBUTE_ID_COUNT evaluates to 20 and the chain goes on past it, so the attribute ids end
	 * at 28 with ATTRIBUTE_ID_SUMMON.
	 */
	public static int		ATTRIBUTE_ID_COUNT			= ATTRIBUTE_ID_HITRATE_DOWN + 1;                  // C
	public static int		ATTRIBUTE_ID_CURE_HP		= ATTRIBUTE_ID_COUNT + 1;    // C
	public static int		ATTRIBUTE_ID_ACTION			= ATTRIBUTE_ID_CURE_HP + 1;       // C
	public static int		ATTRIBUTE_ID_DEADLYATTACK	= ATTRIBUTE_ID_ACTION + 1;            // C
	public static int		ATTRIBUTE_ID_MAGICIMMUNE	= ATTRIBUTE_ID_DEADLYATTACK + 1;               // C
	public static int		ATTRIBUTE_ID_TAUNT			= ATTRIBUTE_ID_MAGICIMMUNE + 1;      // C
	public static int		ATTRIBUTE_ID_ICE			= ATTRIBUTE_ID_TAUNT + 1;                   // C
	public static int		ATTRIBUTE_ID_SHIELD			= ATTRIBUTE_ID_ICE + 1;    // C
	public static int		ATTRIBUTE_ID_SUMMON			= ATTRIBUTE_ID_SHIELD + 1;  // C

	// //////////////// EQUIP ///////////////////////////
	public static int		EQUIP_ATTRIBUTE_CODE_FARATTACK	= 1;            // C
	public static int		EQUIP_ATTRIBUTE_CODE_NEARATTACK	= EQUIP_ATTRIBUTE_CODE_FARATTACK + 1;			// C
	public static int		EQUIP_ATTRIBUTE_CODE_HEAL		= EQUIP_ATTRIBUTE_CODE_NEARATTACK + 1;				// C
	public static int		EQUIP_ATTRIBUTE_CODE_SPEED		= EQUIP_ATTRIBUTE_CODE_HEAL + 1;			// C
	public static int		EQUIP_ATTRIBUTE_CODE_HITRATE	= EQUIP_ATTRIBUTE_CODE_SPEED + 1;			// C
	public static int		EQUIP_ATTRIBUTE_CODE_HP			= EQUIP_ATTRIBUTE_CODE_HITRATE + 1;				// C
	public static int		EQUIP_ATTRIBUTE_CODE_CRITICLE	= EQUIP_ATTRIBUTE_CODE_HP + 1;					// C
	public static int		EQUIP_ATTRIBUTE_CODE_ATTACKM	= EQUIP_ATTRIBUTE_CODE_CRITICLE + 1;			// C
	public static int		EQUIP_ATTRIBUTE_CODE_DEFENDM	= EQUIP_ATTRIBUTE_CODE_ATTACKM + 1;				// C
	public static int		EQUIP_ATTRIBUTE_CODE_ATTACKP	= EQUIP_ATTRIBUTE_CODE_DEFENDM + 1;				// C
	public static int		EQUIP_ATTRIBUTE_CODE_DEFENDP	= EQUIP_ATTRIBUTE_CODE_ATTACKP + 1;				// C
	public static int		EQUIP_ATTRIBUTE_CODE_FARDEFEND	= EQUIP_ATTRIBUTE_CODE_DEFENDP + 1;				// C
	public static int		EQUIP_ATTRIBUTE_CODE_NEARDEFEND	= EQUIP_ATTRIBUTE_CODE_FARDEFEND + 1;			// C
	public static int		EQUIP_ATTRIBUTE_CODE_ATTACK		= EQUIP_ATTRIBUTE_CODE_NEARDEFEND + 1;			// C
	/**
	 * Equipment attribute codes run in single steps from 1 for FARATTACK to 15 for DEFEND.
	 */
	public static int		EQUIP_ATTRIBUTE_CODE_DEFEND		= EQUIP_ATTRIBUTE_CODE_ATTACK + 1;				// C

	/**
	 * Message ids start at 0, unlike the other chains, so MSG_ID_TEXT is 0 and MSG_ID_ANGERY is 5.
	 */
	public static int		MSG_ID_TEXT					= 0;

	public static int		MSG_ID_HI					= MSG_ID_TEXT + 1;
	public static int		MSG_ID_PRAISE				= MSG_ID_HI + 1;
	public static int		MSG_ID_KISS					= MSG_ID_PRAISE + 1;
	public static int		MSG_ID_CHEER				= MSG_ID_KISS + 1;
	public static int		MSG_ID_ANGERY				= MSG_ID_CHEER + 1;

	/**
	 * Building ids run from 1 for CITY to 7 for TOWER and serve as the keys of mpBuildCost below.
	 */
	public static int		HEROBUILDING_CITY			= 1;
	public static int		HEROBUILDING_GOLD			= HEROBUILDING_CITY + 1;
	public static int		HEROBUILDING_GEM			= HEROBUILDING_GOLD + 1;
	public static int		HEROBUILDING_IRON			= HEROBUILDING_GEM + 1;
	public static int		HEROBUILDING_WOOD			= HEROBUILDING_IRON + 1;
	public static int		HEROBUILDING_BLANK			= HEROBUILDING_WOOD + 1;
	public static int		HEROBUILDING_TOWER			= HEROBUILDING_BLANK + 1;

	public static int		ACTION_ID_LADDERUP_BASE		= 1;									// 爬梯子
	public static int		ROUND_LEVEL_3				= 3;
	public static int		ROUND_LEVEL_2				= 8;
	/**
	 * The first product, 24 * 3600000 = 86,400,000, is still computed in int and fits below the
	 * int limit. Only the multiply by 3L is done in long, giving 259,200,000, which is three days
	 * when counted in milliseconds.
	 */
	public static long		mailtimeout			= 24 * 3600000 * 3L;									// 游戏内邮件的有效期
	public static int		maxgroupherocount			= 3;										// 最大的组件英雄数量
	/**
	 * The product evaluates to 600.
	 */
	public static int		maxgroupremaintime			= 10 * 60 * 1;
	public static int		coin_cost_group			= 500;										// 复制英雄的消耗
	public static int		challengeindex_max			= 4;//英雄闯关的最大难度系数
	public static int		ladder_count				= 2;
	public static int		maxlevel					= 60;
	public static int		exp_base					= 5000;
	/**
	 * Maps creature type codes to names; the LinkedHashMap keeps insertion order, so iteration
	 * yields 1 and then 2.
	 */
	public static Map< Integer, String >	mpCreatureTyp		= new LinkedHashMap< Integer, String >();
	public static int		levelup_cost				= 500;			// 升级时需要扣除的银币
	public static int		levelup_point				= 10;			// 升级时给予的优先点数

	static {
		mpCreatureTyp.put( 1, "human" );
		mpCreatureTyp.put( 2, "hell" );
	}

	public static Map< Integer, Integer >	mpLadderRank		= new LinkedHashMap< Integer, Integer >();

	static {
		// The values rise by 10 from 30 at key 0 to 60 at key 3, then stay at 60 for keys 4 and 5,
		// the same number as maxlevel. A key outside 0 to 5 gets null from get.
		mpLadderRank.put( 0, 30 );
		mpLadderRank.put( 1, 40 );
		mpLadderRank.put( 2, 50 );
		mpLadderRank.put( 3, 60 );
		mpLadderRank.put( 4, 60 );
		mpLadderRank.put( 5, 60 );
	}
	public static float		expflagpertower 	= 0.05f;
	public static float		dropflagpertower 	= 0.07f;
	/**
	 * The sum evaluates to 11.
	 */
	public static int maxtoplist = 10 + 1;
	/**
	 * For example, under the rule in the comment beside it, an exp of 1000 becomes a coin amount
	 * of 500.
	 */
	public static float		exptocoin 			= 0.5f; // if exp group base
														// ,exp * exptocoin =
														// coin
	public static int 		maxhireinfolist 	= 20;
	public static int 		maxheroattribute 	= 300;

    public static int maxtoplistcount = 30 ;
    public static int maxranklistcount = 20 ;
    
    /**
     * 30 * 60 * 1000 is 1,800,000, which matches the half hour in the trailing comment when read
     * as milliseconds; the result fits in int.
     */
    public static int       maxpvpspantime      = 30 * 60 * 1000 ; // default half of hours
    public static int   	initheroattribute   = 5 ;

	/**
	 * Maps building ids to build costs, filled by the static block below after the HEROBUILDING
	 * fields already hold their values. Entries go in as CITY, BLANK, GEM, IRON, WOOD, GOLD,
	 * TOWER, so iteration follows that order rather than id order.
	 */
	public static Map<Integer,Integer> mpBuildCost = new LinkedHashMap<Integer,Integer>() ;
	
	static{
		mpBuildCost.put(HEROBUILDING_CITY,50000) ;
		mpBuildCost.put(HEROBUILDING_BLANK, 10000) ;
		mpBuildCost.put(HEROBUILDING_GEM,40000);
		mpBuildCost.put(HEROBUILDING_IRON,40000);
		mpBuildCost.put(HEROBUILDING_WOOD,40000);
		mpBuildCost.put(HEROBUILDING_GOLD,40000);
		mpBuildCost.put(HEROBUILDING_TOWER,100000);
	}
	
    public static int clearpointscoin = 100000 ;
    
    public static int refreshspan_building = 60 ;
    public static int refreshspan_box = 60 ;
    public static int refreshspan_globalhero = 60 ;
    public static int refreshspan_fbglobal = 120 ;

}
