/*
 * Formats dates with SimpleDateFormat after shifting them by year, month, day, hour, minute and
 * second offsets, and names the Japanese national holiday for a given date. Offsets can be passed
 * as arguments or written at the end of the format as "+(y,m,d,h,mi,s)", which then overrides the
 * arguments; each now and dateCal helper delegates to the eight-argument date method.
 * getHolidayName picks a name by month using fixed days, nth Mondays, equinox formulas and year
 * cutoffs. If no name is found for a Monday, it calls itself for the Sunday before to decide on a
 * substitute holiday.
 */
package jp.ne.zallenor.unofficial.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Class name: EMDate<br>
 * Simple date/time formatting utility class<br>
 * </p>
 */
public final class EMDate {

	/** 年月日時分秒を取得する正規表現 */
	private static final Pattern PATTERN_ENGINE = Pattern.compile( "^\\s*(?:.+?)\\+\\(\\s*(-*\\d+)\\s*,\\s*(-*\\d+)\\s*,\\s*(-*\\d+)\\s*,\\s*(-*\\d+)\\s*,\\s*(-*\\d+)\\s*,\\s*(-*\\d+)\\s*\\)\\.*$" );

	/** 祝日法の実施日 */
	private static final Calendar CST_IMPLEMENT_THE_LAW_OF_HOLIDAY = new GregorianCalendar( 1948,  6, 20, 0, 0, 0 );
	/**
	 * GregorianCalendar months are zero-based, so 3 here means April; each constant is local
	 * midnight, and single-day holidays compare it as a yyyy/MM/dd string.
	 */
	private static final Calendar CST_AKIHITOKEKKON                = new GregorianCalendar( 1959,  3, 10, 0, 0, 0 );
	private static final Calendar CST_SHOWATAISO                   = new GregorianCalendar( 1989,  1, 24, 0, 0, 0 );
	private static final Calendar CST_NORIHITO_KEKKON              = new GregorianCalendar( 1993,  5,  9, 0, 0, 0 );
	private static final Calendar CST_SOKUI_REISEIDEN              = new GregorianCalendar( 1990, 10, 12, 0, 0, 0 );
	/**
	 * Mondays before this instant are never named substitute holidays.
	 */
	private static final Calendar CST_IMPLEMENT_HOLIDAY           = new GregorianCalendar( 1973,  3, 12, 0, 0, 0 );

	/**
	 * 春分の日を計算する<br>
	 * 1948年から2150年までを数式で計算し、それ以外は計算上の例外日(99)としている<br>
	 *
	 * @param aYear 年
	 * @return 春分の日
	 */
	private static int getSpringEquinox(int aYear) {
		// 99 never equals a day of the month, so years outside 1948 to 2150 get no equinox
		// holiday.
		int springEquinox = 99;

		if( aYear <= 1947 ) {
			springEquinox = 99;
		}
        else if( aYear <= 1979 ) {
        	// For these years the correction term uses aYear - 1983, and Java integer division
        	// truncates the negative result toward zero.
        	springEquinox = (int)(20.8357 + (0.242194 * (aYear - 1980)) - ((aYear - 1983) / 4));
        }
        else if( aYear <= 2099 ) {
        	// For 2024: 20.8431 + 0.242194 * 44 = 31.4996, minus 44 / 4 = 11, gives 20.4996, which
        	// truncates to 20, so March 20.
        	springEquinox = (int)(20.8431 + (0.242194 * (aYear - 1980)) - ((aYear - 1980) / 4));
        }
        else if( aYear <= 2150 ) {
        	springEquinox = (int)(21.851 + (0.242194 * (aYear - 1980)) - ((aYear - 1980) / 4));
        }
        else {
        	springEquinox = 99;
        }

		return springEquinox;
	}

	/**
	 * 秋分の日を計算する<br>
	 * 1948年から2150年までを数式で計算し、それ以外は計算上の例外日(99)としている<br>
	 *
	 * @param aYear 年
	 * @return 秋分の日
	 */
	private static int getAutumnEquinox(int aYear) {
		int autumnEquinox = 99;

		if( aYear <= 1947 ) {
			autumnEquinox = 99;
		}
        else if( aYear <= 1979 ) {
        	autumnEquinox = (int)(23.2588 + (0.242194 * (aYear - 1980)) - ((aYear - 1983) / 4));
        }
        else if( aYear <= 2099 ) {
        	// For 2024: 23.2488 + 10.6565 - 11 = 22.9053, which truncates to 22, so September 22.
        	autumnEquinox = (int)(23.2488 + (0.242194 * (aYear - 1980)) - ((aYear - 1980) / 4));
        }
        else if( aYear <= 2150 ) {
        	autumnEquinox = (int)(24.2488 + (0.242194 * (aYear - 1980)) - ((aYear - 1980) / 4));
        }
        else {
        	autumnEquinox = 99;
        }

		return autumnEquinox;
	}

	/**
	 * 指定した書式に従って指定した時刻を文字列にする<br>
	 *
	 * @param aFormat	書式
	 * @param aDate		時刻
	 * @return 構文解析された文字列
	 */
	public static String date(String aFormat, Date aDate) {
		// Uses a new formatter on each call with the default locale and time zone; an invalid
		// pattern throws IllegalArgumentException.
		return new SimpleDateFormat( aFormat ).format( aDate );
	}

	/**
	 * 指定した書式に従ってオフセット時間を加算して指定した時刻を文字列にする<br>
	 *
	 * @param aFormat	書式
	 * @param aYear		年の加算オフセット値
	 * @param aMonth	月の加算オフセット値
	 * @param aDay		日の加算オフセット値
	 * @param aHour		時の加算オフセット値
	 * @param aMinute	分の加算オフセット値
	 * @param aSecond	秒の加算オフセット値
	 * @param aDate		時刻
	 * @return 構文解析された文字列
	 */
	public static String date(String aFormat, int aYear, int aMonth, int aDay, int aHour, int aMinute, int aSecond, Date aDate) {
		int		 year		= aYear;
		int		 month		= aMonth;
		int		 day		= aDay;
		int		 hour		= aHour;
		int		 minute		= aMinute;
		int		 second		= aSecond;
		String	 format		= aFormat;
		Calendar calendar	= Calendar.getInstance();

		calendar.setTime( aDate );

		/* 書式文字列の中から年月日時分秒要素を解析する */
		Matcher match = PATTERN_ENGINE.matcher( format );

		// Matches only a format ending in "+(" plus six comma-separated integers plus ")"; those
		// values replace the offset arguments rather than add to them, so
		// "yyyy/MM/dd+(0,1,-2,0,0,0)" means one month ahead and two days back.
		if( match.matches() ) {
			year	= Integer.parseInt( match.group( 1 ) );
			month	= Integer.parseInt( match.group( 2 ) );
			day		= Integer.parseInt( match.group( 3 ) );
			hour	= Integer.parseInt( match.group( 4 ) );
			minute	= Integer.parseInt( match.group( 5 ) );
			second	= Integer.parseInt( match.group( 6 ) );

			// Removes the trailing "+(...)" so that only "yyyy/MM/dd" from the example reaches
			// SimpleDateFormat.
			format	= format.replaceFirst( "\\+(\\(|\\)|\\-|\\d|\\,|\\s)+$", "" );
		}

		// Applies fields from years down to seconds, and Calendar.add clamps the day, so January
		// 31 plus one month lands on the last day of February before the day offset is added.
		calendar.add( Calendar.YEAR,         year );
		calendar.add( Calendar.MONTH,        month );
		calendar.add( Calendar.DAY_OF_YEAR,  day );
		calendar.add( Calendar.HOUR,         hour );
		calendar.add( Calendar.MINUTE,       minute );
		calendar.add( Calendar.SECOND,       second );

		return date( format, calendar.getTime() );
	}

	/**
	 * 指定した時刻の月に指定したオフセットを加算して日付を取得する<br>
	 *
	 * @param aFormat	書式
	 * @param aMonth	月の加算オフセット値
	 * @param aDate		時刻
	 * @return 構文解析された文字列
	 */
	public static String dateCalMonth(String aFormat, int aMonth, Date aDate) {
		return date( aFormat, 0, aMonth, 0, 0, 0, 0, aDate );
	}

	/**
	 * 指定した時刻の日に指定したオフセットを加算して日付を取得する<br>
	 *
	 * @param aFormat	書式
	 * @param aDay		日の加算オフセット値
	 * @param aDate		時刻
	 * @return 構文解析された文字列
	 */
	public static String dateCalDay(String aFormat, int aDay, Date aDate) {
		return date( aFormat, 0, 0, aDay, 0, 0, 0, aDate );
	}

	/**
	 * 指定した時刻の時に指定したオフセットを加算して日付を取得する<br>
	 *
	 * @param aFormat	書式
	 * @param aHour		時の加算オフセット値
	 * @param aDate		時刻
	 * @return 構文解析された文字列
	 */
	public static String dateCalHour(String aFormat, int aHour, Date aDate) {
		return date( aFormat, 0, 0, 0, aHour, 0, 0, aDate );
	}

	/**
	 * 指定した書式に従って現在の時刻を取得する<br>
	 *
	 * @param aFormat	書式
	 * @return 構文解析された文字列
	 */
	public static String now(String aFormat) {
		// A format carrying its own "+(...)" still overrides these zero offsets.
		return date( aFormat, 0, 0, 0, 0, 0, 0, new Date() );
	}

	/**
	 * 指定した書式に従ってオフセット時間を加算して現在の時刻を取得する<br>
	 *
	 * @param aFormat	書式
	 * @param aYear		年の加算オフセット値
	 * @param aMonth	月の加算オフセット値
	 * @param aDay		日の加算オフセット値
	 * @param aHour		時の加算オフセット値
	 * @param aMinute	分の加算オフセット値
	 * @param aSecond	秒の加算オフセット値
	 * @return 構文解析された文字列
	 */
	public static String now(String aFormat, int aYear, int aMonth, int aDay, int aHour, int aMinute, int aSecond) {
		return date( aFormat, aYear, aMonth, aDay, aHour, aMinute, aSecond, new Date() );
	}

	/**
	 * 現在の月に指定したオフセットを加算して日付を取得する<br>
	 *
	 * @param aFormat	書式
	 * @param aMonth	月の加算オフセット値
	 * @return 構文解析された文字列
	 */
	public static String nowCalMonth(String aFormat, int aMonth) {
		return date( aFormat, 0, aMonth, 0, 0, 0, 0, new Date() );
	}

	/**
	 * 現在の日に指定したオフセットを加算して日付を取得する<br>
	 *
	 * @param aFormat	書式
	 * @param aDay		日の加算オフセット値
	 * @return 構文解析された文字列
	 */
	public static String nowCalDay(String aFormat, int aDay) {
		return date( aFormat, 0, 0, aDay, 0, 0, 0, new Date() );
	}

	/**
	 * 現在の時に指定したオフセットを加算して日付を取得する<br>
	 *
	 * @param aFormat	書式
	 * @param aHour		時の加算オフセット値
	 * @return 構文解析された文字列
	 */
	public static String nowCalHour(String aFormat, int aHour) {
		return date( aFormat, 0, 0, 0, aHour, 0, 0, new Date() );
	}

	/**
	 * 指定した時刻から休日名を取得する<br>
	 * 各１月１５日：成人の日などは２０００年のハッピーマンデー制度導入の際に変更されている<br>
	 *
	 * @param	aDate 休日を調べる日付
	 * @return 指定した時刻の休日名
	 */
	public static String getHolidayName(Date aDate) {
		int		 numberOfWeek	= 0;
		String	 holidayName	= "";
		Calendar calendar		= Calendar.getInstance();

		calendar.setTime( aDate );

		int year	= calendar.get( Calendar.YEAR );
		// Adds 1 because Calendar.MONTH is zero-based and the cases below use 1 to 12.
		int month	= calendar.get( Calendar.MONTH ) + 1;
		int day		= calendar.get( Calendar.DATE );

		/* 祝日法施行前 */
		if( calendar.before( CST_IMPLEMENT_THE_LAW_OF_HOLIDAY ) ) {
			// These dates also fail the 1973 cutoff at the end, so they always return an empty
			// name.
			holidayName = "";
		}
		else {
			switch( month ) {
				case 1:  /* 1月 */
					if( day == 1 ) {
						holidayName = "元日";
					}
                    else {
                    	// (day - 1) / 7 + 1 gives the week of the month, so days 8 to 14 give 2;
                    	// January 8, 2024 was a Monday and is named.
                    	if( year >= 2000 ) {
                    		/* ハッピーマンデー制度導入 */
                    		numberOfWeek = (day - 1) / 7 + 1;

                    		if( numberOfWeek == 2 ) {
                    			if( calendar.get( Calendar.DAY_OF_WEEK ) == Calendar.MONDAY ) {
                    				holidayName = "成人の日";
                    			}
                    		}
                    	}
                    	else {
                    		if( day == 15 ) {
                    			holidayName = "成人の日";
                    		}
                    	}
                    }

					break;

				case 2:  /* 2月 */
					if( day == 11 ) {
						if( year >= 1967 ) {
							holidayName = "建国記念の日";
						}
					}
                    else if( date("yyyy/MM/dd", calendar.getTime()).equals( date("yyyy/MM/dd", CST_SHOWATAISO.getTime()) ) ) {
                    	holidayName = "昭和天皇の大喪の礼";
                    }
                    else if( day == 23 ) {
                    	/* 2020年からの天皇誕生日 */
                    	if( year >= 2020 ) {
                    		holidayName = "天皇誕生日";
                    	}
                    }

					break;

				case 3:  /* 3月 */
					if( day == getSpringEquinox( year ) ) {
						holidayName = "春分の日";
					}

					break;

				case 4:  /* 4月 */
					if( day == 29 ) {
						if( year >= 2007 ) {
							holidayName = "昭和の日";
						}
                        else if( year >= 1989 ) {
                        	holidayName = "みどりの日";
                        }
                        else {
                        	holidayName = "天皇誕生日";
                        }
					}
                    else if( date("yyyy/MM/dd", calendar.getTime()).equals( date("yyyy/MM/dd", CST_AKIHITOKEKKON.getTime()) ) ) {
                    	holidayName = "皇太子明仁親王の結婚の儀";
                    }

					break;

				case 5:  /* 5月 */
					if( day == 3 ) {
						holidayName = "憲法記念日";
					}
                    else if( day == 4 ) {
                    	if( year >= 2007 ) {
                    		holidayName = "みどりの日";
                    	}
                        else {
                        	// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this names
                        	// Tuesday to Saturday only. A Monday May 4 falls to the substitute
                        	// rule, with May 3 as its Sunday.
                        	if( (calendar.get(Calendar.DAY_OF_WEEK) > Calendar.MONDAY) &&
                        		(year >= 1986) ) {
                        		holidayName = "国民の休日";
                        	}
                        }
                    }
                    else if( day == 5 ) {
                    	holidayName = "こどもの日";
                    }
                    else if( day == 6 ) {
                    	// A Tuesday May 6 means May 4 was a Sunday, and a Wednesday means May 3
                    	// was. It is named here because the final check only looks back one day
                    	// from a Monday.
                    	if( (year >= 2007) &&
                    		((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) ||
                            (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)) ) {
                    		holidayName = "振替休日";
                    	}
                    }

					break;

				case 6:
					if( date("yyyy/MM/dd", calendar.getTime()).equals( date("yyyy/MM/dd", CST_NORIHITO_KEKKON.getTime()) ) ) {
						holidayName = "皇太子徳仁親王の結婚の儀";
					}

					break;

				case 7:  /* 7月 */
					// From 2003 the third Monday, days 15 to 21; from 1996 to 2002 the fixed 20th.
					if( year >= 2003 ) {
						/* ハッピーマンデー制度適用 */
						numberOfWeek = (day - 1) / 7 + 1;

						if( numberOfWeek == 3 ) {
							if( calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ) {
								holidayName = "海の日";
							}
						}
					}
                    else {
                    	if( year >= 1996 ) {
                    		if( day == 20 ) {
                    			holidayName = "海の日";
                    		}
                    	}
                    }

					break;

				case 8:  /* 8月 */
					holidayName = "";
					if( year >= 2016 ) {
						if( day == 11 ) {
							/* 山の日の施行日 */
							holidayName = "山の日";
						}
					}

					break;

				case 9: {  /* 9月 */
						// Kept in a local because it is needed both for the match and for the
						// day-before case below.
						int autumnEquinox = getAutumnEquinox( year );

						if( day == autumnEquinox ) {
							holidayName = "秋分の日";
						}
                        else {
                        	if( year >= 2003 ) {
                        		/* ハッピーマンデー制度適用 */
                        		numberOfWeek = (day - 1) / 7 + 1;

                        		if( (numberOfWeek == 3) &&
                        			(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) ) {
                        			holidayName = "敬老の日";
                        		}
                        		else {
                        			// Reached only when the day is not the equinox and not the
                        			// third-week Monday; a Tuesday just before the equinox is
                        			// named.
                        			if( calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY ) {
                        				if( day == autumnEquinox - 1 ) {
                        					holidayName = "国民の休日";
                        				}
                        			}
                        		}
                        	}
                            else {
                            	if( year >= 1966 ) {
                            		if( day == 15 ) {
                            			holidayName = "敬老の日";
                            		}
                            	}
                            }
                        }
					}
					break;

				case 10:  /* 10月 */
					// Second Monday from 2000; the fixed 10th from 1966 to 1999.
					if( year >= 2000 ) {
						/* ハッピーマンデー制度適用 */
						numberOfWeek = (day - 1) / 7 + 1;

						if( numberOfWeek == 2 ) {
							if( calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ) {
								holidayName = "体育の日";
							}
						}
					}
                    else {
                    	if( year >= 1966 ) {
                    		if( day == 10 ) {
                    			holidayName = "体育の日";
                    		}
                    	}
                    }

					break;

				case 11:  /* 11月 */
					if( day == 3 ) {
						holidayName = "文化の日";
					}
                    else {
                    	if( day == 23 ) {
                    		holidayName = "勤労感謝の日";
                    	}
                        else {
                        	if( date("yyyy/MM/dd", calendar.getTime()).equals( date("yyyy/MM/dd", CST_SOKUI_REISEIDEN.getTime()) ) ) {
                        		holidayName = "即位礼正殿の儀";
                        	}
                        }
                    }

					break;

				case 12:  /* 12月 */
					if( day == 23 ) {
						/* 2019年以降は12月23日は祝日ではない */
						if( (year >= 1989) && (year <= 2018) ) {
							holidayName = "天皇誕生日";
						}
					}

					break;

				default:
					holidayName = "";

					break;
			}
		}

		/* 前日(日曜日)が祝日の月曜日は振替休日とする */
		if( holidayName.length() == 0 ) {
			if( (calendar.get( Calendar.DAY_OF_WEEK ) == Calendar.MONDAY) &&
				(calendar.getTime().getTime() >= CST_IMPLEMENT_HOLIDAY.getTime().getTime()) ) {
				calendar.add( Calendar.DAY_OF_MONTH, -1 );

				String yesterday = getHolidayName( calendar.getTime() );

				if( yesterday.length() > 0 ) {
					holidayName = "振替休日(" + yesterday + ")";
				}
			}
		}

		return holidayName;
	}
}
