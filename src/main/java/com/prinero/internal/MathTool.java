/*
 * Collects static game formulas and helpers. These cover damage, shield and HP scaling by level,
 * experience curves and rank advancement, an attack-versus-defence gain, random draws, grid cell
 * enumeration, point-list parsing, and console and file-moving utilities. Most scaling builds on
 * makedam, which grows a base value by 7% per level. countRank repeatedly consumes levelupexp to
 * turn pooled experience into a rank. randomMultiValue, randomRoll and makeRandomMove all draw
 * through randomValue.
 */
package com.prinero.internal;

import com.prinero.model.Combine;
import com.prinero.model.ObjectAndMagicMap;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MathTool {
	
	/**
	 * Level-1 damage from which makedam, makeshield, makehp and makecreature scale.
	 */
	public static int damage_base=50;
	
	/**
	 * Reference hpfactor: makecreature multiplies damage by this and divides by the creature's own
	 * hpfactor.
	 */
	public static int hpfactor_base=9;
	
	/**
	 * Integer arithmetic gives 50*3/4=37. The value is fixed at class load, so changing
	 * damage_base later does not update it.
	 */
	public static int damage_base_far=damage_base*3/4; 
	
	/**
	 * Gives extra experience difficulty: 0 through level 28, then 1, 3 and 6 for levels 29 to 31,
	 * then 5 per level above 30 from 32 on. For example, level 34 gives (34-30)*5=20.
	 */
	public static int hardfactor(int level){
		int i=0;
		if(level>28){
			if(level==29){
				i=1;
			}else if(level==30){
				i=3;
			}else if(level==31){
				i=6;
			}else if(level>=32){
				i=(level-30)*5;
			}
		}
		return i ;
	}
	
	public static int expbase(int level,int starrank ){
		// Truncates level*1.5^starrank before multiplying by 5 and adding 45. For level 10 and
		// starrank 2, (int)22.5=22, so the result is 22*5+45=155.
		return (int)(level*Math.pow(1.5,starrank))*5+45;
	}
	
	public static long levelupexp(int level){
		
		// For level 10, expbase is 95 and hardfactor is 0, so the result is (80+0)*95=7600. The
		// multiplication is done in int and only widened to long on return.
		return (level*8+hardfactor(level))*expbase(level,0);
		
	}
	
	public static int makeroundlevel(int round){
		// Gives 3 when round is at most ROUND_LEVEL_3, else 2 when it is at most ROUND_LEVEL_2,
		// otherwise 1.
		return round<=ObjectType.ROUND_LEVEL_3?3:(round<=ObjectType.ROUND_LEVEL_2?2:1);
	}
	
	
	//生产护甲
	public static int makeshield(int level,int proficiency){
		
		int shield=makeshield(level);
		// Scales the base shield by 1+proficiency/maxproficiency, so full proficiency doubles it.
		// At level 1 with half of maxproficiency, 50*1.5=75.
		shield=(int)(shield*(proficiency*1.0f/(float)ObjectAndMagicMap.maxproficiency+1.0f));
		
		
		return shield;
	}
	
	public static int makeshield(int level){
		// The shield equals one base hit at that level, makedam(damage_base, level).
		int damage=makedam( damage_base,level);
		int shield=(int)(damage*1.0f);
		return shield;
	}
	
	public static int makedam(int damofLv1,int level){
		
		
		// Compounds 7% per level above 1 and truncates. makedam(50,1)=50, and
		// makedam(50,11)=(int)(50*1.967)=98.
		return  (int)(damofLv1*Math.pow(1.07, level-1));
	}
	
	public static long makehp(int hpfactor,   int level){
		// Multiplying by 1L first makes the product a long. hpfactor 9 at level 1 gives 9*50=450.
		long hp=1L*hpfactor*makedam( damage_base,level);
		return hp;
	}
	
	public static float powerpointsToGain(int points){
		// Treats points as hundredths, so 150 points gives 1.5.
		return points/100f;
		
	}
	
	public static rankexp countRank(int currank, long curexp,long addexp){
		// Pools the old and new experience. While the pool reaches the current rank's levelupexp,
		// the loop subtracts that amount and advances the rank; at ObjectType.maxlevel it zeroes
		// exp and stops. From rank 10 with 0 exp, adding 8000 passes 7600, leaving rank 11 with
		// 400. That is below levelupexp(11)=8800, so rank 11 is returned.
		long allexp=curexp+addexp;
		rankexp re=new rankexp();
		while(true){
			if(currank==ObjectType.maxlevel){
				re.rank=ObjectType.maxlevel;
				re.exp=0;
				re.levelupexp=MathTool.levelupexp(currank);
				return re;
			}
			long levelupexp=MathTool.levelupexp(currank);
			if(allexp<levelupexp){
				re.rank=currank;
				re.exp=allexp;
				re.levelupexp=levelupexp;
				return re;
			}else{
				currank++;
				allexp-=levelupexp;
			}
		}
	}
	
	public static void makecreature( int hpfactor,int attackcount,boolean far){
		// Prints a damage range instead of returning it. Far attackers start from 37, the value is
		// scaled by hpfactor_base/hpfactor, and k attacks share (1+0.6(k-1)) of it. With hpfactor
		// 9 and two near attacks: 50, then 1.6*50/2=40, with a minimum of 40/1.1≈36.4.
		float dam=damage_base;
		if(far)dam=damage_base_far;
		
		dam=hpfactor_base*dam/hpfactor;
		
		if(attackcount>1){
			
			dam=(1+0.6f*(attackcount-1))*dam/attackcount;
			
		}
		
		float dam_min=dam/1.1f;
		
		System.out.println("dam_min="+dam_min+" dam_max="+dam);
		
	}
	
	public static void makeheropoint(int level){
		// Rounds level down to a multiple of 5 to get the equipment rank. Level 12 gives rank 10
		// and 33 points, normal attack 45 and defence 50, and elite 67 and 75.
		int equiprank=level/5*5;
		int points=(level-1)*3;
		
		int attack1=(int)(equiprank*4.5f);
		int defend1=(int)(equiprank*5f);
		
		int attack2=(int)(equiprank*4.5f*1.5f);
		int defend2=(int)(equiprank*5f*1.5f);
		
		
		System.out.println("points="+points);
		System.out.println("normalequip attack="+attack1+"defend1="+defend1);
		System.out.println("eliteequip attack="+attack2+"defend1="+defend2);
		
	}
	
	
	
	   public static boolean  isNewDay ( Date olddate )  
       {  
             // Compares midnight of olddate, or of the epoch when it is null, with midnight today
             // in the default time zone. It is true only if today is a later calendar day, so an
             // olddate later today or in the future gives false.
             boolean  z_BRet=false ;
           Date lasttime = new Date(0);
           if(olddate!=null)lasttime=olddate;
                Calendar f_c = Calendar.getInstance();  
                f_c.setTime(lasttime);
                f_c.set(Calendar.HOUR_OF_DAY,0) ;
                f_c.set(Calendar.MINUTE, 0);
                f_c.set(Calendar.SECOND,0);
                f_c.set(Calendar.MILLISECOND, 0);  
                long lt =f_c.getTime().getTime();
                
                f_c=Calendar.getInstance();  
                f_c.set(Calendar.HOUR_OF_DAY,0) ;
                f_c.set(Calendar.MINUTE, 0);
                f_c.set(Calendar.SECOND,0);
                f_c.set(Calendar.MILLISECOND, 0);  
                long lnow = f_c.getTime().getTime();
                
                if  (lnow>lt)  
                     z_BRet= true ;  
               else    
                     z_BRet= false ;  
               return  z_BRet;
       } 
	   
	   
	   public static float makeFactorByLadder(int ladder){
		   // Returns 1.5 raised to ladder: ladder 2 gives 2.25, and negative ladders give factors
		   // below 1.
		   float factor=(float)Math.pow(1.5, ladder);
		   
		   return factor;
	   }
	   
	   public static void movePng(String dirname){
		   // Moves each entry of dirname into a subfolder named by the text before its first
		   // underscore, so hero_01.png goes to hero/. dirname must be an existing directory,
		   // since list() returns null otherwise. The results of mkdir and renameTo are not
		   // checked.
		   File dir=new File(dirname);
		   String[] lst=dir.list();
		   for(int i=0;i<lst.length;i++){
			   String fn=lst[i];
			   System.out.println(fn);
			   String[] p=fn.split("_");
			   File subdir=new File(dirname+"/"+p[0]);
			   subdir.mkdir();
			   File src=new File(dirname+"/"+fn);
			   src.renameTo(new File(subdir+"/"+fn));
			   
		   }
	   }
	   
	   public static void moveFile(String srcdir,String objdir){
		   // For each subfolder X of srcdir, moves X/X.pack and X/X.png to objdir as X.pack and
		   // X.png. Plain files are skipped, and failed renames are ignored.
		   File dir=new File(srcdir);
		   String[] lst=dir.list();
		   for(int i=0;i<lst.length;i++){
			   File subdir=new File(srcdir+"/"+lst[i]);
			   if(subdir.isDirectory()){
				   File pack=new File(srcdir+"/"+lst[i]+"/"+lst[i]+".pack");
				   File png=new File(srcdir+"/"+lst[i]+"/"+lst[i]+".png");
				   
				   File objpack=new File(objdir+"/"+lst[i]+".pack");
				   File objpng=new File(objdir+"/"+lst[i]+".png");
				   
				   pack.renameTo(objpack);
				   png.renameTo(objpng);
				   
			   }
		   }
	   }
	   
		public static Map<Integer,Map<Integer,Combine>>makeCreatureToCombine(Map<Integer,Combine>mpCombine){
			// Inverts each combine's creature list into a map from creature id to the combines
			// containing it, keyed by combine id. A creature listed twice in one combine is stored
			// once. Null input gives an empty map.
			Map<Integer,Map<Integer,Combine>>mpRet=new LinkedHashMap<Integer,Map<Integer,Combine>>();
			
			if(mpCombine!=null){
				for(Map.Entry<Integer, Combine> entry:mpCombine.entrySet()){
					Combine c=entry.getValue();
					for(int j=0;j<c.getLstCreature().size();j++){
						int creatureid=c.getLstCreature().get(j);
						Map<Integer,Combine> mp=mpRet.get(creatureid);
						if(mp==null){
							mp=new LinkedHashMap<Integer,Combine>();
							mpRet.put(creatureid, mp);
						}
						mp.put(c.getId(), c);
					}
				}
			}
			
			return mpRet;
		}
		
		
		public static  List<MoveUnit> makeRandomMove(){
			// Builds 60 steps, each with T set to 2 and vx and vy drawn from -100..100.
			List<MoveUnit> lstMu=new LinkedList<MoveUnit>();
			for(int i=0;i<60;i++){
				MoveUnit mu=new MoveUnit();
				mu.setT(2);
				int vx=randomValue(-100,100);
				int vy=randomValue(-100,100);
				mu.setVx(vx);
				mu.setVy(vy);
				lstMu.add(mu);
			}
			return lstMu;
		}
		
		public static List<Point> makeCellInCube(int px,int py,int cube_len,int cell_len ){
			// Takes cell-grid multiples within [px, px+cube_len]: the lower index rounds up, and
			// an upper bound exactly on a grid line is excluded. Each coordinate is then wrapped
			// modulo cube_len. With px=py=5, cube_len=20 and cell_len=10, the coordinates are 10
			// and 20, wrapping to 10 and 0. That gives (10,10), (10,0), (0,10) and (0,0).
			int min_index_x=0;
			if(px%cell_len>0){
				min_index_x=px/cell_len+1;
			}else{
				min_index_x=px/cell_len;
			}
			int max_index_x=0;
			if((px+cube_len)%cell_len>0){
				max_index_x=(px+cube_len)/cell_len;
			}else{
				max_index_x=(px+cube_len)/cell_len-1;
			}
			
			int min_index_y=0;
			if(py%cell_len>0){
				min_index_y=py/cell_len+1;
			}else{
				min_index_y=py/cell_len;
			}
			
			int max_index_y=0;
			if((py+cube_len)%cell_len>0){
				max_index_y=(py+cube_len)/cell_len;
			}else{
				max_index_y=(py+cube_len)/cell_len-1;
			}
			
			min_index_x=min_index_x*cell_len;
			max_index_x=max_index_x*cell_len;
			min_index_y=min_index_y*cell_len;
			max_index_y=max_index_y*cell_len;
			List<Point> lst=new LinkedList<Point>();
			for(int i=min_index_x;i<=max_index_x;i+=cell_len){
				for(int j=min_index_y;j<=max_index_y;j+=cell_len){
					lst.add(new Point(i%cube_len,j%cube_len));
				}
			}
			return lst;
		}
		
		public static float countAttackFactor(int defendlevel,float attack,float defend){
			// The result depends only on defendlevel. Levels 1 to 29 use 2.625 per level, levels
			// up to 59 use 3.9375, and higher levels use 5.25. Zero or negative levels fall into
			// the 3.9375 branch.
			if(defendlevel>=1&&defendlevel<=29){
				return  defendlevel*2.625f;
			}else if(defendlevel<=59){
				return  defendlevel*3.9375f;
			}
			return defendlevel*5.25f;
			
		}
		
		public static float countBaseGainByAD(int defendlevel,float attack,float defend){
			// Where attack exceeds defence, the factor rises linearly as 1+diff/F; below it, the
			// factor falls as F/(F+|diff|). Both sides equal 1 when attack and defence are equal.
			// At level 10, F=26.25: attack 36.25 against defence 10 gives 2.0, and the reverse
			// gives 0.5.
			float f=1.0f;
			float ad=attack-defend;
			if(ad>=0){
				f+=(ad/countAttackFactor(defendlevel,attack,defend));
			}else{
				float attackFactor=MathTool.countAttackFactor(defendlevel,attack,defend);
				f=attackFactor/(attackFactor-ad);
			}
			return f;
		}
	
	/**
	 * 随机范围内无重复数字 如:(2,5,3)
	 * 
	 * @param min
	 *            最小数字
	 * @param max
	 *            最大数字
	 * @param count
	 *            生成个数
	 * @return 数字列表
	 */
	public static List<Integer> randomMultiValue(int min, int max, int count)
    {
            // Draws without replacement by removing each picked value from a pool of min..max. If
            // count exceeds the pool, the whole range is returned in random order. If max<min, the
            // list is empty.
            List<Integer> lsPool=new LinkedList<Integer>();
            for(int i=0;i<(max-min+1);i++){
            	lsPool.add(min+i);
            }
            List<Integer> lsRet=new LinkedList<Integer>();
            for(int i=0;i<count;i++){
                    if(lsPool.size()==0) break;                   
                    int rd=randomValue(1,lsPool.size());
                    lsRet.add(lsPool.get(rd-1));
                    lsPool.remove(rd-1);

            }
            return lsRet;
    }
	
	
	public static boolean randomRoll(int min,int max,int scopevalue){
		// Returns true when a draw from min..max is at most scopevalue. With 1..100 and scopevalue
		// 30, that covers 30 of the 100 outcomes.
		int rd=randomValue(min,max);
		if(rd<=scopevalue){
			return true;
		}
		
		return false;
	}
	
	
	public static int randomValue(int min,int max){
		// count is the number of values from min to max, e.g. 201 for -100..100. A single-value
		// range returns min without drawing.
		int count=(max-min)+1;
		if(count==1)return min;
		float rd = (float) Math.random();
		
		// Scales a random float in [0,1) by count, adds min and truncates with the int cast.
		int ret = (int) (count*rd + min);
		return ret;
	}
	
	
	public static List<Point> makePointList(String blocks){
		// Parses "x,y;x,y" pairs. Segments without exactly two comma parts are skipped.
		// Non-numeric parts print a stack trace and are also skipped. So "1,2;bad;3,x;4,5" gives
		// (1,2) and (4,5). A null string throws on split.
		List<Point> lstBlocks=new LinkedList<Point>();
    	//处理格子数据
		String[] p=blocks.split(";");
		if(p!=null){
			
			  for(int i=0;i<p.length;i++ ){
				  String[] pp=p[i].split(",");
				  if(pp.length==2){
					  try{
						  int x=Integer.valueOf(pp[0]);
						  int y=Integer.valueOf(pp[1]);
						  
						   Point point=new Point();
						   point.setX(x);
						   point.setY(y);
						   lstBlocks.add(point);  
					  }catch(Exception e){
						  e.printStackTrace();
					  }
				  }
			  }
			  
			return lstBlocks;
			}
			return lstBlocks;
		}
		
		
		public static  void main(String[] args){
			// Prints the range for hpfactor 11 with one near attack: a maximum of 450/11≈40.9 and
			// a minimum of about 37.2.
			makecreature(11, 1, false);
		}

}
