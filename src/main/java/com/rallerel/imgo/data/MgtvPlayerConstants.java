/*
 * Collects the numeric and string codes the player layer shares: step ids, definition levels,
 * player states, success codes, error codes, definition-change results and report steps. Only the
 * three MGSDK_ fields can change; every other member is a compile-time constant. Int codes compare
 * with ==, while String codes need equals.
 */
package com.rallerel.imgo.data;

public class MgtvPlayerConstants {
	/**
	 * These are non-final and start empty, so they are shared global state that any code can
	 * reassign; readers see "" until then.
	 */
	public static String MGSDK_PPID = "";
	public static String MGSDK_PREID = "";
	public static String MGSDK_POSID = "";
	/**
	 * These codes are dotted, unlike the six-digit ErrorCode strings, so the two families never
	 * share a value.
	 */
	public static final String ECODE_CDN2_EXCEPTION = "02.100001";
	public static final String ECODE_CDN2_INVALID_ENTITY = "02.100003";

	/**
	 * Step ids run from 0 to 11 without gaps; 8 to 11 add the live source, live play, pause and
	 * end steps.
	 */
	public static final class STEP {
		public static final int STEP_GET_SOURCE = 0;
		public static final int STEP_GET_AD = 1;
		public static final int SETP_GET_URL = 2;
		public static final int STEP_GET_VIDEO = 3;
		public static final int STEP_GET_URL_ASYNC = 4;
		public static final int STEP_GET_VIDEO_ASYNC = 5;
		public static final int STEP_GET_URL_DEFINATION = 6;
		public static final int STEP_AD_COMPLETE_NOTIFY = 7;

		public static final int STEP_LIVE_GET_SOURCE = 8;
		public static final int STEP_LIVE_PLAY_VIDEO = 9;
		public static final int STEP_PAUSE_VIDEO = 10;
		public static final int STEP_END_VIDEO = 11;
	}

	/**
	 * Levels 0 to 7 are consecutive, but DEFINITION_4K is 9 and no level uses 8. Code that treats
	 * a level as an array index or loops up to a count must allow for the gap.
	 */
	public static final class Definition {
		public static final int DEFINITION_FLOW = 0;
		public static final int DEFINITION_NORMAL = 1;
		public static final int DEFINITION_HIGH = 2;
		public static final int DEFINITION_SUPER = 3;
		public static final int DEFINITION_BLUE = 4; // 蓝光
		public static final int DEFINITION_PANS = 5;
		public static final int DEFINITION_COPY = 6;
		public static final int DEFINITION_HDR = 7; //hdr
		public static final int DEFINITION_4K = 9; //4K
	}

	/**
	 * States 0 to 14 and 16 to 18 are assigned; no state uses 15.
	 */
	public static final class PlayerStatus{
		public static final int IDLE = 0;
		public static final int AUTHORIZING = 1;
		public static final int AD_BUFFERING = 2;
		public static final int AD_PLAYING = 3;
		public static final int AD_PAUSED = 4;
		public static final int PREPARING = 5;
		public static final int FIRST_FRAME_BUFFERING = 6;
		public static final int VIDEO_BUFFERING = 7;
		public static final int VIDEO_PLAYING = 8;
		public static final int VIDEO_PAUSED = 9;
		public static final int SUSPENDED = 10;
		public static final int COMPLETE = 11;
		public static final int RELEASED = 12;
		public static final int STATE_ERROR = 13;
		public static final int STATE_START_ABORT = 14;
		public static final int AUTHFAIL = 16;
		public static final int PLAY_LOADING_SHOW = 17;
		public static final int PLAY_LOADING_HIDE = 18;
	}

	// success
	public static final class Success {

		/**
		 * These values start at 65536, far above every PlayerStatus value (0 to 18), so a success
		 * code never equals a status code.
		 */
		public static final int SUCCESS_AUTH = 65536;
		public static final int SUCCESS_URL = 65537;
		public static final int SUCCESS_VIDEO = 65538;
	}

	/**
	 * Codes are six-digit strings grouped by prefix: 1101xx authorization, 1201xx URL, 1301xx
	 * definition change, 1401xx runtime, 1505xx and 160001 local play, 1700xx live. AUTH_SUCCESS
	 * shares the 1101 prefix with the failures, so a prefix check alone does not separate success
	 * from failure.
	 */
	public static final class ErrorCode {
		// success
		public static final String AUTH_SUCCESS = "110100";

		// error
		public static final String AUTH_FAILED = "110101";
		/**
		 * This one is declared out of numeric order: 110108 falls between AUTH_FAILED_AT_NOUSE
		 * (110107) and AUTH_LOGIN (110109).
		 */
		public static final String AUTH_FAILED_VIP = "110108";
		public static final String AUTH_FAILED_JUST_LOOK = "110102";
		public static final String AUTH_FAILED_IP_NOT_PERMITTED = "110103";
		public static final String AUTH_FAILED_REQUEST_SOURCE_OFFLINE = "110104";
		public static final String AUTH_FAILED_NETWORE_ERROR = "110105";
		public static final String AUTH_FAILED_NO_RESOUCE = "110106";
		public static final String AUTH_FAILED_AT_NOUSE = "110107";
		public static final String AUTH_LOGIN = "110109";
		public static final String AUTH_TO_MGTV = "110110";

		public static final String CONTINUE_TO_MGTV = "110111";

		public static final String ERROR_URL = "120100";
		public static final String ERROR_URL_NETWOR = "120101";

		public static final String ERROR_CHANGE_DEFINATION_VIP = "130101"; // 切换清晰度时请求到VIP资源

		// change defination
		public static final String ERROR_CHANGE_DEFINATION_NOTIFY = "130104";
		public static final String ERROR_CHANGE_DEFINITION_NETWORK = "130105";
		public static final String ERROR_CHANGE_DEFINITION_SERVICE = "130106";
		public static final String ERROR_CHANGE_DEFINITION_NOT_EXIST = "130107";
		public static final String ERROR_CHANNE_DEFINITION_PLAYER = "130108";

		// runtime error
		public static final String ERROR_NETWORK_ERROR = "140100";
		public static final String ERROR_DECODE_ENCODE_ERROR = "140101";
		public static final String ERROR_RUNTIME_ERROR = "140102";
		public static final String ERROR_RUNTIME_UNKNOW = "140103";
		public static final String ERROR_M3U8 = "140104";
		public static final String ERROR_RUNTIME_PLAY = "140105";

		// local error
		// 本地播放内容ID为空
		public static final String LOCAL_PLAY_CONTENTID_NULL = "150501";
		// 没找到下载信息
		public static final String LOCAL_PLAY_CONTENTID_DOWNLOADINFO_NULL = "150502";
		// 下载未完成
		public static final String LOCAL_PLAY_CONTENTID_DOWNLOAD_NOT_COMPLETE = "150503";
		/**
		 * This code uses 99, the top of the 1505xx range, well apart from the specific local codes
		 * 01 to 03.
		 */
		public static final String LOCAL_PLAY_DEFAULT_ERROR = "150599";
		public static final String LOCAL_NEWSOURCETASK_ERROR = "160001";

		// live error
		public static final String LIVE_PLAY_ERROR_NO_SOURCE = "170001";
		public static final String LIVE_PLAY_AT_ERROR = "170002";
		public static final String LIVE_PLAY_VIP = "170003";
		public static final String LIVE_CHANGEDEFINITION_FAILEd = "170004";
		public static final String LIVE_CHANGEDEFINITION_FAILED_NEEDVIP = "170005";
		
	}
	// 清晰度切换结果
	public static class DefinitionChangeResult {
		/**
		 * These are four-digit strings compared by value; NEED_VIP is 0104 and FAILED is 0103, so
		 * numeric order differs from declaration order.
		 */
		public static final String SUCCESS = "0000";
		public static final String NEED_VIP = "0104";
		public static final String FAILED = "0103";
	}

	/**
	 * Values 0 to 8 are each used once; P2P_DURATION (7) is declared after TOTAL_HW_DURATION (8).
	 */
	public static final class ReportStep {
		public static final int FIRST_AUTH = 0;
		public static final int SECOND_CDN = 1;
		public static final int VIDEO_PREPARE = 2;
		public static final int PREPARE_RENDER = 3;
		public static final int AD = 4;
		public static final int TOTAL_PREPARE = 5;
		public static final int TOTAL_DURATION = 6;
		public static final int TOTAL_HW_DURATION = 8;
		public static final int P2P_DURATION = 7;

	}
}
