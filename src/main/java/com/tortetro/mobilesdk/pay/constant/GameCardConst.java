/*
 * Constants for prepaid game cards: four card type IDs and, for each type, the ascending list of
 * face values it can have.
 */
package com.tortetro.mobilesdk.pay.constant;

public class GameCardConst {
	
	//游戏点卡类型：巨网:10，盛大:7，Q币:19，完美:8
	public static final int CARD_TYPE_ID_JW = 10;
	public static final int CARD_TYPE_ID_SD = 7;
	public static final int CARD_TYPE_ID_QB = 19;
	public static final int CARD_TYPE_ID_WY = 8;
	/**
	 * Lists the four type IDs in declaration order: JW, SD, QB, WY.
	 */
	public static final int[] CARD_TYPE_IDS = {CARD_TYPE_ID_JW, CARD_TYPE_ID_SD, CARD_TYPE_ID_QB, CARD_TYPE_ID_WY};

	//游戏点卡面值
	//巨网点卡面值：1、5、6、10、15、20、30、50、100、120、200、300、500、1000
	//盛大点卡面值：1、2、3、5、9、10、15、25、30、35、45、50、100、300、350、1000
	//Q币点卡面值：5、10、15、30、60、100、200
	//完美点卡面值：5、10、15、20、30、50
	public static final int[] CARD_TYPE_DM_JW = {1, 5, 6, 10, 15, 20, 30, 50, 100, 120, 200, 300, 500, 1000};
	/**
	 * Each denomination array is sorted ascending, and the arrays differ in length (16 values
	 * here, 6 for WY).
	 */
	public static final int[] CARD_TYPE_DM_SD = {1, 2, 3, 5, 9, 10, 15, 25, 30, 35, 45, 50, 100, 300, 350, 1000};// 盛大
	public static final int[] CARD_TYPE_DM_QB = {5, 10, 15, 30, 60, 100, 200};
	public static final int[] CARD_TYPE_DM_WY = {5, 10, 15, 20, 30, 50};
	
	
}
