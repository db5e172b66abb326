/*
 * Builds one greenDAO session for 26 DAO classes. For each class it copies the config taken from
 * the supplied map, sets up the copy's identity scope, creates the DAO on that copy with this
 * session as owner, and registers the DAO under its entity class. All of this happens in the
 * constructor, so the session is ready once it exists and needs no further setup call. Callers
 * reach each DAO through its getter. clearIdentityScopes empties every config's cache at once.
 */
package com.solrora.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {  
  
    /**
     * Each field is this session's own copy of a config from the constructor's map, carrying the
     * identity scope that caches entities loaded through the matching DAO; clearIdentityScopes
     * walks all 26 of them.
     */
    private final DaoConfig mainArticleConfig;
    private final DaoConfig myMessageConfig;
    private final DaoConfig myCollectConfig;
    private final DaoConfig myPublishedConfig;
    private final DaoConfig myPublishedCommentConfig;
    private final DaoConfig myPublishedPraiseConfig;
    private final DaoConfig myAskAnswerConfig;
    private final DaoConfig myAnswerDoctoryConfig;
    private final DaoConfig myAskReplyConfig;
    private final DaoConfig myTakeMedicineConfig;
    private final DaoConfig consultationSetConfig;
    private final DaoConfig useMedicineSetConfig;
    private final DaoConfig useMedicineStateConfig;
    private final DaoConfig circleFoundConfig;
    private final DaoConfig circleCommentConfig;
    private final DaoConfig circlePraiseConfig;
    private final DaoConfig askAnswerConfig;
    private final DaoConfig answerDoctoryConfig;
    private final DaoConfig askReplyConfig;
    private final DaoConfig doctorConfig;
    private final DaoConfig recordAttackConfig;
    private final DaoConfig recordDetectionConfig;
    private final DaoConfig sixDetectionConfig;
    private final DaoConfig sportMeasureConfig;
    private final DaoConfig controlMedicineConfig;
    private final DaoConfig acuteMedicineConfig;

    /**
     * One DAO per config above, each created once in the constructor and held in a final field, so
     * every getter returns the same instance for the whole life of the session.
     */
    private final MainArticleDao mainArticleDao;
    private final MyMessageDao myMessageDao;
    private final MyCollectDao myCollectDao;
    private final MyPublishedDao myPublishedDao;
    private final MyPublishedCommentDao myPublishedCommentDao;
    private final MyPublishedPraiseDao myPublishedPraiseDao;

    private final MyAskAnswerDao myAskAnswerDao;
    private final MyAnswerDoctoryDao myAnswerDoctoryDao;
    private final MyAskReplyDao myAskReplyDao;
    private final MyTakeMedicineDao myTakeMedicineDao;
    private final ConsultaionSetDao consultationSetDao;
    private final UseMedicineSetDao useMedicineSetDao;
    private final UseMedicineStateDao useMedicineStateDao;

    private final CircleFoundDao circleFoundDao;
    private final CircleCommentDao circleCommentDao;
    private final CirclePraiseDao circlePraiseDao;
    private final AskAnswerDao askAnswerDao;
    private final AnswerDoctoryDao answerDoctoryDao;
    private final AskReplyDao askReplyDao;
    private final DoctorDao doctorDao;
    private final RecordAttackDao recordAttackDao;
    private final RecordDetectionDao recordDetectionDao;
    private final SixDetectionDao sixDetectionDao;
    private final SportMeasureDao sportMeasureDao;
    private final ControlMedicineDao controlMedicineDao;
    private final AcuteMedicineDao acuteMedicineDao;

    /**
     * db goes to the base session, and type picks the identity scope kind applied to all 26
     * configs. daoConfigMap must hold an entry for every DAO class looked up below: a missing key
     * makes get return null, the clone call throws NullPointerException, and no session is built.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {  
        super(db);

        // The config is cloned before initIdentityScope runs, so the scope is set on this
        // session's copy rather than on the entry in the shared map. Two sessions built from the
        // same map therefore keep separate caches.
        mainArticleConfig = daoConfigMap.get(MainArticleDao.class).clone();
        mainArticleConfig.initIdentityScope(type);
        myMessageConfig = daoConfigMap.get(MyMessageDao.class).clone();
        myMessageConfig.initIdentityScope(type);
        myCollectConfig = daoConfigMap.get(MyCollectDao.class).clone();
        myCollectConfig.initIdentityScope(type);
        myPublishedConfig = daoConfigMap.get(MyPublishedDao.class).clone();
        myPublishedConfig.initIdentityScope(type);
        myPublishedCommentConfig = daoConfigMap.get(MyPublishedCommentDao.class).clone();
        myPublishedCommentConfig.initIdentityScope(type);
        myPublishedPraiseConfig = daoConfigMap.get(MyPublishedPraiseDao.class).clone();
        myPublishedPraiseConfig.initIdentityScope(type);
        myAskAnswerConfig = daoConfigMap.get(MyAskAnswerDao.class).clone();
        myAskAnswerConfig.initIdentityScope(type);
        myAnswerDoctoryConfig = daoConfigMap.get(MyAnswerDoctoryDao.class).clone();
        myAnswerDoctoryConfig.initIdentityScope(type);
        myAskReplyConfig = daoConfigMap.get(MyAskReplyDao.class).clone();
        myAskReplyConfig.initIdentityScope(type);
        myTakeMedicineConfig = daoConfigMap.get(MyTakeMedicineDao.class).clone();
        myTakeMedicineConfig.initIdentityScope(type);
        // The map key is ConsultaionSetDao.class while the field is named consultationSetConfig;
        // the key must match the DAO class name exactly as spelled.
        consultationSetConfig = daoConfigMap.get(ConsultaionSetDao.class).clone();
        consultationSetConfig.initIdentityScope(type);
        useMedicineSetConfig = daoConfigMap.get(UseMedicineSetDao.class).clone();
        useMedicineSetConfig.initIdentityScope(type);
        useMedicineStateConfig = daoConfigMap.get(UseMedicineStateDao.class).clone();
        useMedicineStateConfig.initIdentityScope(type);
        // Each remaining pair follows the same clone-then-init pattern; a new DAO needs a config
        // field, both lines here, a DAO line, a register line, a getter and a clear line in
        // clearIdentityScopes.
        circleFoundConfig = daoConfigMap.get(CircleFoundDao.class).clone();
        circleFoundConfig.initIdentityScope(type);
        circleCommentConfig = daoConfigMap.get(CircleCommentDao.class).clone();
        circleCommentConfig.initIdentityScope(type);
        circlePraiseConfig = daoConfigMap.get(CirclePraiseDao.class).clone();
        circlePraiseConfig.initIdentityScope(type);
        askAnswerConfig = daoConfigMap.get(AskAnswerDao.class).clone();
        askAnswerConfig.initIdentityScope(type);
        answerDoctoryConfig = daoConfigMap.get(AnswerDoctoryDao.class).clone();
        answerDoctoryConfig.initIdentityScope(type);
        askReplyConfig = daoConfigMap.get(AskReplyDao.class).clone();
        askReplyConfig.initIdentityScope(type);
        doctorConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorConfig.initIdentityScope(type);
        recordAttackConfig = daoConfigMap.get(RecordAttackDao.class).clone();
        recordAttackConfig.initIdentityScope(type);
        recordDetectionConfig = daoConfigMap.get(RecordDetectionDao.class).clone();
        recordDetectionConfig.initIdentityScope(type);
        sixDetectionConfig = daoConfigMap.get(SixDetectionDao.class).clone();
        sixDetectionConfig.initIdentityScope(type);
        sportMeasureConfig = daoConfigMap.get(SportMeasureDao.class).clone();
        sportMeasureConfig.initIdentityScope(type);
        controlMedicineConfig = daoConfigMap.get(ControlMedicineDao.class).clone();
        controlMedicineConfig.initIdentityScope(type);
        acuteMedicineConfig = daoConfigMap.get(AcuteMedicineDao.class).clone();
        acuteMedicineConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, because each DAO is
        // built from its config. Each DAO also gets this session as its owner.
        mainArticleDao = new MainArticleDao(mainArticleConfig,this);
        myMessageDao = new MyMessageDao(myMessageConfig,this);
        myCollectDao = new MyCollectDao(myCollectConfig,this);
        myPublishedDao = new MyPublishedDao(myPublishedConfig,this);
        myPublishedCommentDao = new MyPublishedCommentDao(myPublishedCommentConfig,this);
        myPublishedPraiseDao = new MyPublishedPraiseDao(myPublishedPraiseConfig,this);

        myAskAnswerDao = new MyAskAnswerDao(myAskAnswerConfig,this);
        myAnswerDoctoryDao = new MyAnswerDoctoryDao(myAnswerDoctoryConfig,this);
        myAskReplyDao = new MyAskReplyDao(myAskReplyConfig,this);
        myTakeMedicineDao = new MyTakeMedicineDao(myTakeMedicineConfig,this);
        consultationSetDao = new ConsultaionSetDao(consultationSetConfig,this);
        useMedicineSetDao = new UseMedicineSetDao(useMedicineSetConfig,this);
        useMedicineStateDao = new UseMedicineStateDao(useMedicineStateConfig,this);
        circleFoundDao = new CircleFoundDao(circleFoundConfig,this);
        circleCommentDao = new CircleCommentDao(circleCommentConfig,this);
        circlePraiseDao = new CirclePraiseDao(circlePraiseConfig,this);
        askAnswerDao = new AskAnswerDao(askAnswerConfig,this);
        answerDoctoryDao = new AnswerDoctoryDao(answerDoctoryConfig,this);
        askReplyDao = new AskReplyDao(askReplyConfig,this);
        doctorDao = new DoctorDao(doctorConfig,this);
        recordAttackDao = new RecordAttackDao(recordAttackConfig,this);
        recordDetectionDao = new RecordDetectionDao(recordDetectionConfig,this);
        sixDetectionDao = new SixDetectionDao(sixDetectionConfig,this);
        sportMeasureDao = new SportMeasureDao(sportMeasureConfig,this);
        controlMedicineDao = new ControlMedicineDao(controlMedicineConfig,this);
        acuteMedicineDao = new AcuteMedicineDao(acuteMedicineConfig,this);

        // registerDao ties an entity class to its DAO, so the base session's entity-generic calls
        // (insert, load and the like) can find the right DAO from an object's class.
        registerDao(MainArticle.class,mainArticleDao);
        registerDao(MyMessage.class,myMessageDao);
        registerDao(MyCollect.class,myCollectDao);
        registerDao(MyPublished.class,myPublishedDao);
        registerDao(MyPublishedComment.class,myPublishedCommentDao);
        registerDao(MyPublishedPraise.class,myPublishedPraiseDao);

        registerDao(MyAskAnswer.class,myAskAnswerDao);
        registerDao(MyAnswerDoctory.class,myAnswerDoctoryDao);
        registerDao(MyAskReply.class,myAskReplyDao);
        registerDao(MyTakeMedicine.class,myTakeMedicineDao);
        registerDao(ConsultaionSet.class,consultationSetDao);
        registerDao(UseMedicineSet.class,useMedicineSetDao);
        registerDao(UseMedicineState.class,useMedicineStateDao);
        registerDao(CircleFound.class,circleFoundDao);
        registerDao(CircleComment.class,circleCommentDao);
        registerDao(CirclePraise.class,circlePraiseDao);

        registerDao(AskAnswer.class,askAnswerDao);
        registerDao(AnswerDoctory.class,answerDoctoryDao);
        registerDao(AskReply.class,askReplyDao);

        registerDao(Doctor.class,doctorDao);
        registerDao(RecordAttack.class,recordAttackDao);
        registerDao(RecordDetection.class,recordDetectionDao);
        registerDao(SixDetection.class,sixDetectionDao);
        registerDao(SportMeasure.class,sportMeasureDao);
        // ControlMedicineDao and AcuteMedicineDao are both registered under Medicine.class; to
        // reach a specific one, use getControlMedicineDao or getAcuteMedicineDao.
        registerDao(Medicine.class,controlMedicineDao);
        registerDao(Medicine.class,acuteMedicineDao);
    }

    /**
     * Empties the identity-scope cache of all 26 configs, so later loads through any DAO of this
     * session build fresh objects from the database instead of returning cached instances. This
     * matters after rows change through paths other than these DAOs. No database rows are touched.
     * It relies on every config having a scope from the constructor's initIdentityScope call.
     */
    public void clearIdentityScopes() {
        mainArticleConfig.getIdentityScope().clear();
        myMessageConfig.getIdentityScope().clear();
        myCollectConfig.getIdentityScope().clear();
        myPublishedConfig.getIdentityScope().clear();
        myPublishedCommentConfig.getIdentityScope().clear();
        myPublishedPraiseConfig.getIdentityScope().clear();
        myAskAnswerConfig.getIdentityScope().clear();
        myAnswerDoctoryConfig.getIdentityScope().clear();
        myAskReplyConfig.getIdentityScope().clear();
        myTakeMedicineConfig.getIdentityScope().clear();
        consultationSetConfig.getIdentityScope().clear();
        useMedicineSetConfig.getIdentityScope().clear();
        useMedicineStateConfig.getIdentityScope().clear();
        circleFoundConfig.getIdentityScope().clear();
        circleCommentConfig.getIdentityScope().clear();
        circlePraiseConfig.getIdentityScope().clear();
        askAnswerConfig.getIdentityScope().clear();
        answerDoctoryConfig.getIdentityScope().clear();
        askReplyConfig.getIdentityScope().clear();
        doctorConfig.getIdentityScope().clear();
        recordAttackConfig.getIdentityScope().clear();
        recordDetectionConfig.getIdentityScope().clear();
        sixDetectionConfig.getIdentityScope().clear();
        sportMeasureConfig.getIdentityScope().clear();
        controlMedicineConfig.getIdentityScope().clear();
        acuteMedicineConfig.getIdentityScope().clear();
    }

    /**
     * Each getter only returns the DAO built in the constructor; none creates or caches anything.
     */
    public MainArticleDao getMainArticleDao() {
        return mainArticleDao;
    }

    public MyMessageDao getMyMessageDao() {
        return myMessageDao;
    }

    public MyCollectDao getMyCollectDao() {
        return myCollectDao;
    }

    public MyPublishedDao getMyPublishedDao() {
        return myPublishedDao;
    }

    public MyPublishedCommentDao getMyPublishedCommentDao() {
        return myPublishedCommentDao;
    }
    public MyPublishedPraiseDao getMyPublishedPraiseDao() {
        return myPublishedPraiseDao;
    }

    public MyAskAnswerDao getMyAskAnswerDao() {
        return myAskAnswerDao;
    }

    public MyAnswerDoctoryDao getMyAnswerDoctoryDao() {
        return myAnswerDoctoryDao;
    }

    public MyAskReplyDao getMyAskReplyDao() {
        return myAskReplyDao;
    }

    public MyTakeMedicineDao getMyTakeMedicineDao() {
        return myTakeMedicineDao;
    }

    /**
     * Returns the consultationSetDao field; the method and DAO class keep the ConsultaionSet
     * spelling, so callers must use that name.
     */
    public ConsultaionSetDao getConsultaionSetDao() {
        return consultationSetDao;
    }

    public UseMedicineSetDao getUseMedicineSetDao() {
        return useMedicineSetDao;
    }

    public UseMedicineStateDao getUseMedicineStateDao() {
        return useMedicineStateDao;
    }

    public CircleFoundDao getCircleFoundDao() {
        return circleFoundDao;
    }

    public CircleCommentDao getCircleCommentDao() {
        return circleCommentDao;
    }

    public CirclePraiseDao getCirclePraiseDao() {
        return circlePraiseDao;
    }


    public AskAnswerDao getAskAnswerDao() {
        return askAnswerDao;
    }
    public AnswerDoctoryDao getAnswerDoctoryDao() {
        return answerDoctoryDao;
    }
    public AskReplyDao getAskReplyDao() {
        return askReplyDao;
    }
    public DoctorDao getDoctorDao() {
        return doctorDao;
    }
    public RecordAttackDao getRecordAttackDao() {
        return recordAttackDao;
    }
    public RecordDetectionDao getRecordDetectionDao() {
        return recordDetectionDao;
    }
    public SixDetectionDao getSixDetectionDao() {
        return sixDetectionDao;
    }
    public SportMeasureDao getSportMeasureDao() {
        return sportMeasureDao;
    }
    /**
     * Returns the DAO built from controlMedicineConfig, one of the two DAOs registered under
     * Medicine.class.
     */
    public ControlMedicineDao getControlMedicineDao() {
        return controlMedicineDao;
    }
    /**
     * Returns the DAO built from acuteMedicineConfig, the other DAO registered under
     * Medicine.class.
     */
    public AcuteMedicineDao getAcuteMedicineDao() {
        return acuteMedicineDao;
    }



}
