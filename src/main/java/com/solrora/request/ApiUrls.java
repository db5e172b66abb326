/*
 * Maps short request keys to relative server paths for the client's HTTP calls. Callers take the
 * single instance from getInstance and pass either a public constant or a literal key to getUrl.
 * The first lookup fills a static ConcurrentHashMap through initUrlMap, and every later lookup
 * reads from that map. The constants come in two kinds. Short names match a key registered in
 * initUrlMap, while full paths are registered as both key and value, so looking one up returns the
 * same string. Each public constant resolves to a non-null path, and any string that is not
 * registered resolves to null.
 */
package com.solrora.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiUrls {
	/**
	 * The sport constants from here down are short keys, not paths. Each one matches an entry in
	 * initUrlMap that points at a json path, so callers must resolve it through getUrl before use.
	 */
	public final static String SPORT_DETAILS = "getSportDetails";
	public final static String HIS_SERVER_TIME = "getHisSeverTime";
	public final static String COMMIT_SPORT = "commitSport";
	public final static String COMPLETED_SPORT = "getCommpletSport";
	public final static String APPRAISE_SPORT = "arraiseSport";
	public final static String SPORT_CONTENT = "getSportContent";
	public final static String SPORT_REPORT = "getSportReport";
    /**
     * Constants ending in PATH hold the full relative path, and initUrlMap registers each of them
     * as both key and value. Passing one to getUrl returns exactly the string it was given, so
     * callers can use it directly or look it up.
     */
    public final static String DOCTOR_LIST_PATH = "/clientapi/group/patient/doctorlist.page";
    public final static String ADD_DOCTOR_PATH = "/clientapi/group/patient/addDoctor.page";
    public final static String DOCTOR_INFO_PATH = "/clientapi/mydoctor/doctorinfo.page";
    public final static String DOCTOR_EVALUATE_CODE_PATH = "/clientapi/mydoctor/doctorevaluatecode.page";
    public final static String SUBMIT_ONLINE_ASK_PATH = "/clientapi/onlineask/submitcontent.page";
    public final static String PAY_RESULT_PATH = "/clientapi/charge/getPayResult.page";
    public final static String PAYMENT_PATH = "/clientapi/mydoctor/payment.page";
    public final static String CREATE_CHARGE_PATH = "/clientapi/charge/createCharge.page";
    public final static String ALL_GIFT_PATH = "clientapi/mydoctor/allgift.page";
    
    public final static String DOCTOR_GIFT_PATH = "/clientapi/mydoctor/doctorgift.page";
    /**
     * Holds the same text as DOCTOR_EVALUATE_CODE_PATH. It is never put under its own name, but
     * looking it up still hits that entry and returns the same path.
     */
    public final static String DOCTOR_EVALUATE_PATH = "/clientapi/mydoctor/doctorevaluatecode.page";
    
    /**
     * Short key that initUrlMap maps to the COPD health-record path. This is a different path from
     * the one behind the plain health_record_list key.
     */
    public final static String COPD_HEALTH_RECORD_LIST = "copd_health_record_list";
    public final static String APPRAISE_ONLINE_ASK_PATH = "/clientapi/onlineask/appraiseonlineask.page";
    public final static String SEND_GIFT_PATH = "/clientapi/mydoctor/sendgift.page";
    public final static String ONLINE_ASK_LIST_PATH = "/clientapi/onlineask/getonlineasklist.page";
    public final static String SEARCH_ONLINE_ASK_PATH = "/clientapi/doctor/onlineask/searchonlineask.page";
    public final static String ONLINE_ASK_DRAWBACK_PATH = "/clientapi/onlineask/onlineaskdrawback.page";
    public final static String APPRAISE_CONFIG_PATH = "/clientapi/onlineask/getappraiseconfig.page";
    public final static String USER_INFO_PATH = "/clientapi/account/v2/userinfo.page";
    public final static String PERFECT_USER_PATH = "/clientapi/account/perfectuser.page";
    /**
     * Each of these keys matches an initUrlMap entry of the same text. MAIN_ME_GET_USER_INFO
     * resolves to the same path as USER_INFO_PATH, while MAIN_ME_CHANGE_USER_INFO resolves to the
     * update-user path.
     */
    public final static String COPD_HEALTH_LOG_LIST = "copd_health_log_list";
    public final static String MY_SALT_URL = "get_mysalt_url";
    public final static String MAIN_ME_GET_USER_INFO = "main_me_get_user_info";
	public final static String MAIN_ME_CHANGE_USER_INFO = "main_me_change_user_info";
	public final static String CHECK_VERSION_URL = "check_version_url";
	/**
	 * From here to TEXT_NOTICE, each constant's text is also the key of a put in initUrlMap. If a
	 * constant's text changes without the matching put changing too, getUrl returns null for it.
	 */
	public final static String STANDARD_TREATMENT_BANNER = "getStandardTreatMentBanner";
	public final static String PRESCRIBED_MEDICATION = "getPrescribedmMedication";
	public final static String MONITOR_EQUIPMENT = "getMonitorEquipment";
	public final static String MEDICINE_UNIT = "getMedicineUnit";
	public final static String PRESCRIBED_MEDICATION_DETAIL = "getPrescribedmMedicationDetail";
	public final static String MEDICINE_WAREHOUSE = "getMedicineWareHouse";
	public final static String SAVE_PRESCRIBED_DETAIL = "savePrescribedDetail";
	public final static String DELETE_PRESCRIBED_DETAIL = "deletPrescribedDetail";
	public final static String BIND_BLUETOOTH_DEVICE = "bindBluetoothDevice";
	public final static String SYNC_DEVICE_INFO = "syncDeviceInfo";
	public final static String DRUG_RECORD_LIST = "drugRecordList";
	public final static String UNBIND_DEVICE = "unbindDevice";
    public final static String SAVE_ADVICE_DRUG_RECORD = "saveAdviceDrugRecord";
    public final static String ADVICE_DRUG_RECORD = "adviceDrugRecord";
    public final static String SAVE_DATA_ERROR = "saveDataError";
    public final static String SUPPORT_HOSPITAL = "supportHospital";
    public final static String HEAD_LIST_BY_PHONE = "getHeadListByPhone";
    public final static String TEST_RESULT = "getTestResult";
    public final static String SPECIFIC_VIDEOS = "getSpecificVideos";
    public final static String TEXT_NOTICE = "get_textx_notice";

    /**
     * Unlike the PATH constants, this key's text is not a path. initUrlMap maps it to the
     * online-ask service-state path, so it only becomes usable after a getUrl lookup.
     */
    public final static String SERVICE_STATE = "SERVICE_STATE";
    /**
     * Created when the class loads. The private constructor below means no other instance can be
     * made, so getInstance always returns this one.
     */
    private final static ApiUrls INSTANCE = new ApiUrls();

    /**
     * Static, so every caller shares one table, which is filled once per process rather than once
     * per instance. ConcurrentHashMap lets threads read while others read, but it rejects null
     * keys and null values.
     */
    private static Map<String, String> urlMap = new ConcurrentHashMap<String, String>();

    private ApiUrls() {
    }

    /**
     * Returns the instance built at class load; it never creates a new one.
     */
    public static synchronized ApiUrls getInstance() {
        return INSTANCE;
    }

    /**
     * Resolves a key to its relative path. Example: getUrl(ApiUrls.SPORT_DETAILS) passes
     * "getSportDetails" and returns "/clientapi/ios/ydxq.json", while getUrl(ApiUrls.PAYMENT_PATH)
     * returns "/clientapi/mydoctor/payment.page", the same text it received.
     */
    public String getUrl(String key) {
        // Fill the table lazily on the first lookup
        if (0 >= urlMap.size()) {
            // Once this has run, the map holds every entry, so the size test fails on later calls
            // and the table is not rebuilt.
            initUrlMap();
        }
        // A key that was never registered returns null, with no exception or log to signal it. A
        // null key makes ConcurrentHashMap throw NullPointerException.
        return urlMap.get(key);
    }

    /**
     * Registers every key-to-path pair in a single pass. Putting a key that already exists
     * replaces its value, so keys must stay unique for each one to keep its own path. Several
     * distinct keys point at the same path, which is fine because only the keys need to differ.
     */
    private void initUrlMap() {
        // 登录
        urlMap.put("login_url", "/clientapi/login.page");
        // 注册
        urlMap.put("regist_get_maskcode_url", "/clientapi/register/verifycode.page");
        urlMap.put("regist_get_maskcode_verfiy_url", "/clientapi/register/vilaverifyCode.page");
        urlMap.put("regist_url", "/clientapi/register/save.page");
        // 忘记密码
        urlMap.put("find_pwd_get_maskcode_verfiy_url", "/clientapi/restpass/verifycode.page");
        urlMap.put("find_pwd_reset_url", "/clientapi/register/newpass.page");

        /**
         * ********************************************************************************
         * ***************** 首页********************************* *********************
         * *******************************************************************************
         */
        urlMap.put("main_carouse_url", "/clientapi/information/list.page");
        // main_carouse_url, this key and right_medicine_list_url all resolve to the same endpoint.
        // Any difference in what the server returns for them depends on the parameters each
        // request sends.
        urlMap.put("main_article_list_url", "/clientapi/information/list.page");
        urlMap.put("main_article_read_url", "/clientapi/information/readAmount.page");
        urlMap.put("main_collect_article_url", "/clientapi/home/addmyfavorite.page");
        urlMap.put("main_index_weather_url", "/clientapi/home/tianqi.page");
        /**
         * ********************************************************************************
         * ***************** 我**************************************************
         */
        urlMap.put("main_me_info_url", "/clientapi/mywork.page");
        // Resolves to the same path as USER_INFO_PATH, which is registered under its own text
        // further down.
        urlMap.put("main_me_get_user_info", "/clientapi/account/v2/userinfo.page");
        urlMap.put("main_me_change_user_info", "/clientapi/account/v2/updateuser.page");
        urlMap.put("main_me_upload_photo_url", "/clientapi/account/upload.page");
        urlMap.put("main_me_mymsg_url", "/clientapi/home/mynotices.page");
        urlMap.put("main_me_mymsg_delete_url", "/clientapi/home/delnotice.page");
        urlMap.put("main_me_mymsg_isread", "/clientapi/home/readMessage.page");
        urlMap.put("main_me_mycollect_url", "/clientapi/home/myfavorites.page");
        urlMap.put("main_me_mycollect_delete_url", "/clientapi/home/delfavorite.page");
        urlMap.put("main_me_mypublished_url", "/test/regist.htm");
        urlMap.put("main_me_myask_url", "/test/regist.htm");
        urlMap.put("main_me_mytakemedicine_url", "/test/regist.htm");
        urlMap.put("main_me_noreadcounts_url", "/clientapi/home/noreadcounts.page");
        urlMap.put("main_me_edit_pwd_url", "/clientapi/restpass/resetpass.page");
        // Same path as my_use_medicine_all_url, so both keys reach one endpoint.
        urlMap.put("main_me_choose_medicine_url", "/clientapi/attack/medicine/list.page");
        urlMap.put("main_me_newmedicine_demand_url", "/clientapi/attack/medicine/new.page");
        urlMap.put("main_me_post_feedback_url", "/clientapi/yijian/save.json");

        /**
         * ********************************************************************************
         * ***************** 圈子********************************* *********************
         * *******************************************************************************
         */
        urlMap.put("main_circle_getfounds_url", "/clientapi/quanzi/info/list.page");
        urlMap.put("main_circle_upload_url", "/clientapi/quanzi/upload.page");
        urlMap.put("main_circle_publish_url", "/clientapi/quanzi/info/save.page");
        urlMap.put("main_circle_reply_url", "/clientapi/quanzi/reply/save.page");
        urlMap.put("main_circle_reply_delete_url", "/clientapi/quanzi/reply/del.page");
        urlMap.put("main_circle_found_delete_url", "/clientapi/quanzi/info/del.page");
        urlMap.put("main_circle_praise_url", "/clientapi/quanzi/info/zan/add.page");
        urlMap.put("main_circle_praise_delete_url", "/clientapi/quanzi/info/zan/del.page");
        urlMap.put("main_circle_askanswer_url", "/clientapi/wendapatients/info/list.page");
        urlMap.put("main_circle_askanswer_doctor_zhicheng_url", "/clientapi/doctor/zhicheng.page");
        urlMap.put("main_circle_askanswer_doctor_url", "/clientapi/doctor/list/byzhicheng.page");
        urlMap.put("main_circle_askanswer_save_url", "/clientapi/wendapatients/info/save.page");
        urlMap.put("main_circle_askanswer_delete_url", "/clientapi/wendapatients/info/del.page");
        urlMap.put("main_circle_askanswer_reply_url", "/clientapi/wendapatients/reply/list.page");
        urlMap.put("main_circle_askanswer_reply_save_url",
                "/clientapi/wendapatients/reply/save.page");
        urlMap.put("main_circle_askanswer_reply_delete_url",
                "/clientapi/wendapatients/reply/del.page");
        urlMap.put("main_circle_askanswer_upload_url", "/clientapi/wendapatients/upload.page");

        /**
         * ********************************************************************************
         * ***************** 记录********************************* *********************
         * *******************************************************************************
         */
        /** 记录-咳喘X呼吸 */
        urlMap.put("main_record_carouse_url", "/clientapi/record/gundong.page");
        urlMap.put("main_record_breatheout_url", "/clientapi/jftq/geturl.page");

        /** 记录-发作记录 */
        urlMap.put("main_record_attack_getlist_url", "/clientapi/attack/info/list.page");
        urlMap.put("main_record_attack_post_url", "/clientapi/attack/info/save.page");
        urlMap.put("main_record_attack_delete_url", "/clientapi/attack/info/del.page");

        /** 记录-肺功能检测 */
        urlMap.put("main_record_detectionsubmit_url", "/clientapi/selfcheck/info/save.page");
        urlMap.put("main_record_detection_list_url", "/clientapi/selfcheck/info/list.page");
        // Same path as the health_record_list key registered further down.
        urlMap.put("main_record_health_report_url", "/clientapi/jiankang.page");
        urlMap.put("main_record_health_file_url", "/clientapi/healthrecord/log.page");

        /** 记录-慢阻肺日记 */
        urlMap.put("main_record_disease_submit_url", "/clientapi/jilu/save.page");
        urlMap.put("main_record_disease_query_url", "/clientapi/rili.page");
        urlMap.put("main_record_disease_getpef_url", "/clientapi/jilu/today.page");
        urlMap.put("main_record_disease_usemedicine_submit_url", "/clientapi/yongyao/save.page");
        urlMap.put("main_record_possible_reason_url",
                "/clientapi/attack/medicine/inducement.page");

        /** 记录-六分钟步行 */
        urlMap.put("main_six_detection_submit_url", "/clientapi/liufenbuxing/save.page");
        urlMap.put("main_six_detection_get_url", "/clientapi/liufenbuxing/list.page");

        /** 记录-日常运动 */
        urlMap.put("main_dailysport_report_url", "/clientapi/riyunxing/list.page");
        urlMap.put("main_dailysport_get_url", "/clientapi/riyunxing/day.page");
        urlMap.put("main_dailysport_submit_url", "/clientapi/riyunxing/save.page");
        /** 我-用药 */

        urlMap.put("my_use_medicine_all_url", "/clientapi/attack/medicine/list.page");
        urlMap.put("main_me_drug_save_url", "/clientapi/attack/medicine/save.page");
        urlMap.put("main_me_drug_url", "/clientapi/attack/medicine/all.page");
        
//      "排他用药" 网络请求链接
        urlMap.put("right_medicine_list_url", "/clientapi/information/list.page");
        //上传
        urlMap.put("right_medicine_upload", "/clientapi/rightdrug/upload.page");
        //保存
        urlMap.put("right_medicine_save", "/clientapi/rightdrug/save.page");
        
//        就诊记录
        //就诊记录列表
        urlMap.put("see_doctor_record_list", "/clientapi/treatmentrecord/list.page");
        //保存
        urlMap.put("post_see_doctor_record_list", "/clientapi/treatmentrecord/save.page");
        //删除
        urlMap.put("delete_doctor_record", "/clientapi/treatmentrecord/del.page");
        //上传图片
        urlMap.put("doctor_record_upload_image", "/clientapi/treatmentrecord/upload.page");

//      健康报告
        urlMap.put("health_record_list", "/clientapi/jiankang.page");
//        Update

        urlMap.put("version_name", "/clientapi/versionupdate/version.page");
        
//        My doctors
        urlMap.put("main_me_mydoctor", "/clientapi/group/patient/mydoctors.page");
        
//        My doctor detail advice.
        urlMap.put("my_doctor_detail", "/clientapi/group/patient/mydoctoradvice.page");
//       上传/修改连接状态
        urlMap.put("mydoctor_connect_url", "/clientapi/group/patient/updateState.page");
        
//        Delete mydoctor 
        urlMap.put("mydoctor_del_url", "/clientapi/group/patient/delMyDoctor.page");
        
       
//        Video basis.
        urlMap.put("video_uploade_url", "/clientapi/video/uploadVideo.page");
        urlMap.put("video_list_url", "/clientapi/video/getAllVideo.page");
        urlMap.put("del_video_url", "/clientapi/video/delVideo.page");
        
//      My task.
        urlMap.put("my_all_task", "/clientapi/task/getAllTask.page");
        urlMap.put("my_task_detail", "/clientapi/task/getTaskDetail.page");
        urlMap.put("start_project_url", "/clientapi/task/customTask.page");
        urlMap.put("commit_task_url", "/clientapi/task/completeTaskDetail.page");
        urlMap.put("my_task_test", "/clientapi/task/getTaskTest.page");
        
        //        Vaccines
        urlMap.put("main_me_vaccine_url", "/clientapi/vaccine/info/list.page");
        
        urlMap.put("main_me_savevaccine_url", "/clientapi/vaccine/save.page");
//        慢阻肺
        urlMap.put("confirm_disease_url", "/clientapi/account/updateusertype.page");

        // SaveDiaryRequest looks up this key when it posts the COPD diary form.
        urlMap.put("url_page_savecopd", "/clientapi/jilu/copddiarysave.page");

        urlMap.put("url_page_getcopd", "/clientapi/jilu/copddiarytoday.page");
        // These three entries back COPD_HEALTH_RECORD_LIST, COPD_HEALTH_LOG_LIST and MY_SALT_URL.
        // Their keys must stay identical to those constants' text.
        urlMap.put("copd_health_record_list", "/clientapi/jiankangcopd.page");
        urlMap.put("copd_health_log_list", "/clientapi/healthrecordcopd/log.page");
        urlMap.put("get_mysalt_url", "/clientapi/usersalt/getmysalt.page");
        
        // Backs CHECK_VERSION_URL. The separate version_name key registered above points at a
        // different version path.
        urlMap.put("check_version_url", "/clientapi/appversion/last.page");

        // 疾病列表
        urlMap.put("disease_list_get", "/clientapi/mydoctor/diseaselist.page");
        // 家族史 列表
        urlMap.put("disease_listhirstory_get", "/clientapi/familydisease/list.page");

        // 标准治疗 baner条
        urlMap.put("getStandardTreatMentBanner", "/clientapi/standard/getAllBanner.page");
        // 医嘱
        urlMap.put("getPrescribedmMedication", "/clientapi/standard/advicedruglist.page");
        // 监测设备列表
        urlMap.put("getMonitorEquipment", "/clientapi/standard/devicelist.page");
        // 药品-单位列表
        urlMap.put("getMedicineUnit", "/clientapi/standard/drugunitlist.page");
        // 医嘱药品详情
        urlMap.put("getPrescribedmMedicationDetail", "/clientapi/standard/advicedrugdetail.page");
        // 药品列表
        urlMap.put("getMedicineWareHouse", "/clientapi/standard/druglist.page");
        // 新增/更新医嘱药品
        urlMap.put("savePrescribedDetail", "/clientapi/standard/saveadvicedrug.page");
        // 删除医嘱药品详情
        urlMap.put("deletPrescribedDetail", "/clientapi/standard/deladvicedrug.page");
        // 绑定蓝牙设备
        urlMap.put("bindBluetoothDevice", "/clientapi/standard/bind.page");
        // 同步蓝牙设备信息
        urlMap.put("syncDeviceInfo", "/clientapi/standard/syncInfo.page");
        // 药品服药记录
        urlMap.put("drugRecordList", "/clientapi/standard/drugrecordlist.page");
        // 解绑定
        urlMap.put("unbindDevice", "/clientapi/standard/removebind.page");
        // 新建药品服药记录
        urlMap.put("saveAdviceDrugRecord", "/clientapi/standard/saveadvicedrugrecord.page");
        // 获取医嘱服药记录
        urlMap.put("adviceDrugRecord", "/clientapi/standard/advicedrugrecord.page");

        //删除收藏
        urlMap.put("deluserfavorite_url", "/clientapi/doctor/home/deluserfavorite.page");

        //获取头像列表
        urlMap.put("getHeadListByPhone", "/clientapi/headPortrait/headPortraitList.page");

        //报错上传
        urlMap.put("saveDataError", "/clientapi/dataErrorCommit/saveDataError.page");

        //支持的医院
        urlMap.put("supportHospital", "/clientapi/supportHospital/listInfo.page");

        //肺功能检测结果
        urlMap.put("getTestResult", "/clientapi/selfcheck/info/getTestResult.page");
        // 评估
        urlMap.put("assesment", "/clientapi/ios/pgnr.json");
        // No constant matches this key or the others in this json group, so callers pass these
        // literal strings to getUrl.
        urlMap.put("feerecovery", "/clientapi/ios/kfxl.json");
        urlMap.put("syncscheme", "/clientapi/ios/tbkffa.json");
        // 历史记录
        urlMap.put("lskffa", "/clientapi/ios/lskffa.json");
        urlMap.put("ydlslb", "/clientapi/ios/ydlslb.json");
        // 我的奖牌
        urlMap.put("mymedal", "/clientapi/ios/hzjzlbjl.json");
        urlMap.put("class", "/clientapi/ios/hzkfdjlsjl.json");
		urlMap.put("ydjl", "/clientapi/ios/ydjl.json");
		urlMap.put("pause", "/clientapi/ios/ztzxfa.json");
		
		urlMap.put("my_device", "/clientapi/myDevice/list.page");
		urlMap.put("get_store", "/clientapi/storeAddress/getStoreUrl.page");
		
//		肺功能指数
		urlMap.put("lung_funcation_commit_url", "/clientapi/lung/info/save.page");
		urlMap.put("lung_funcation_get_url", "/clientapi/lung/info.page");
		// Backs SPECIFIC_VIDEOS.
		urlMap.put("getSpecificVideos",  "/clientapi/targeted/list.page");
		//文字公告
		urlMap.put("get_textx_notice", "/clientapi/home/mynoticesById.page");
		//运动详情
		urlMap.put("getSportDetails", "/clientapi/ios/ydxq.json");
		//获取系统时间
		urlMap.put("getHisSeverTime", "/clientapi/ios/xtsj.json");
		//评价
		urlMap.put("arraiseSport", "clientapi/ios/pjyd.json");
		//提交数据
		urlMap.put("commitSport", "/clientapi/ios/tjyd.json");
		//获取完成数
		urlMap.put("getCommpletSport", "clientapi/ios/ydpgnr.json");
		//获取运动内容
		urlMap.put("getSportContent", "clientapi/ios/ydnr.json");
		
		// saveNickName and evaluationstatistics have no constants and are looked up by their
		// literal keys.
		urlMap.put("saveNickName",  "/clientapi/account/updateNickName.page");
		urlMap.put("evaluationstatistics", "/clientapi/jiankangcopd/evaluationStatistics.page");
		
		// Backs SPORT_REPORT.
		urlMap.put("getSportReport", "/clientapi/ios/sportreport.json");
		urlMap.put("getsurplustimes", "/clientapi/patient/freevisit/getsurplustimes.page");
		// Paths that are looked up by the path itself
		urlMap.put(ApiUrls.DOCTOR_LIST_PATH, ApiUrls.DOCTOR_LIST_PATH);
		urlMap.put(ApiUrls.ADD_DOCTOR_PATH, ApiUrls.ADD_DOCTOR_PATH);
		urlMap.put(ApiUrls.DOCTOR_INFO_PATH,  ApiUrls.DOCTOR_INFO_PATH);
		urlMap.put(ApiUrls.DOCTOR_EVALUATE_CODE_PATH, ApiUrls.DOCTOR_EVALUATE_CODE_PATH);
		urlMap.put(ApiUrls.PAY_RESULT_PATH, ApiUrls.PAY_RESULT_PATH);
		urlMap.put(ApiUrls.PAYMENT_PATH, ApiUrls.PAYMENT_PATH);
		urlMap.put(ApiUrls.CREATE_CHARGE_PATH, ApiUrls.CREATE_CHARGE_PATH);
    	urlMap.put(ApiUrls.SUBMIT_ONLINE_ASK_PATH, ApiUrls.SUBMIT_ONLINE_ASK_PATH);
		urlMap.put(ApiUrls.ALL_GIFT_PATH, ApiUrls.ALL_GIFT_PATH);
		urlMap.put(ApiUrls.DOCTOR_GIFT_PATH, ApiUrls.DOCTOR_GIFT_PATH);
		// An alias: get_evaluate_count resolves to the evaluate-code path, which is also
		// registered under its own text.
		urlMap.put("get_evaluate_count", ApiUrls.DOCTOR_EVALUATE_CODE_PATH);
		urlMap.put(ApiUrls.DOCTOR_EVALUATE_CODE_PATH, ApiUrls.DOCTOR_EVALUATE_CODE_PATH);
		urlMap.put(ApiUrls.APPRAISE_ONLINE_ASK_PATH, ApiUrls.APPRAISE_ONLINE_ASK_PATH);
		urlMap.put(ApiUrls.SEND_GIFT_PATH, ApiUrls.SEND_GIFT_PATH);
		urlMap.put(ApiUrls.ONLINE_ASK_LIST_PATH, ApiUrls.ONLINE_ASK_LIST_PATH);
		urlMap.put(ApiUrls.SEARCH_ONLINE_ASK_PATH, ApiUrls.SEARCH_ONLINE_ASK_PATH);
		urlMap.put(ApiUrls.ONLINE_ASK_DRAWBACK_PATH, ApiUrls.ONLINE_ASK_DRAWBACK_PATH);
		urlMap.put(ApiUrls.APPRAISE_CONFIG_PATH, ApiUrls.APPRAISE_CONFIG_PATH);
		urlMap.put(ApiUrls.USER_INFO_PATH, ApiUrls.USER_INFO_PATH );
		urlMap.put(ApiUrls.PERFECT_USER_PATH, ApiUrls.PERFECT_USER_PATH);
		// Within this self-registered group, SERVICE_STATE is the only entry whose key and value
		// differ.
		urlMap.put(ApiUrls.SERVICE_STATE, "/clientapi/doctor/onlineask/servicestatue.page");
		


    }

}
