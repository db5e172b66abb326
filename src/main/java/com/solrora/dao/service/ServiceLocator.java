/*
 * Process-wide registry that builds one instance of each listed DaoService class, hands it out by
 * class, and gives access to the application's DaoMaster and DaoSession. The map is created and
 * filled on the first getInstance call. The services' field initializers call getInstance again
 * during that fill, and the call returns at once because the map already exists and the lock is
 * reentrant.
 */
package com.solrora.dao.service;

import com.solrora.FeeDoctorApplication;
import com.solrora.dao.DaoMaster;
import com.solrora.dao.DaoSession;
import com.solrora.weather.WeatherService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private static Map<String, DaoService> services = null;

    private ServiceLocator() {
    }

    public static synchronized ServiceLocator getInstance() {
        if(services==null){
            // The map must be assigned before registerAll runs. Otherwise each service's nested
            // getInstance call would start registration again and recurse.
            services = new ConcurrentHashMap<String, DaoService>();
            registerAll();
        }
        return instance;
    }

    private static void register(Class<? extends DaoService> clazz) {
        try {
            // Keyed by fully qualified class name, and needs an accessible no-arg constructor. A
            // class that fails to instantiate is only printed and left out, so getService returns
            // null for it.
            services.put(clazz.getName(), clazz.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static void registerAll() {
        register(MainArticleService.class);
        register(MyMessageService.class);
        register(MyCollectService.class);
        register(MyPublishedService.class);
        register(MyAskService.class);
        register(MyTakeMedicineService.class);
        register(WeatherService.class);
        register(ConsultationService.class);
        register(CircleService.class);
        register(AskService.class);
        register(DoctorService.class);
        register(RecordService.class);
        register(SportMeasureService.class);
        register(ControlMedicineService.class);
        register(AcuteMedicineService.class);
    }

    public DaoService getService(Class<? extends DaoService> clazz){
        // Returns the shared instance typed as DaoService, so the caller must cast it. An
        // unregistered class gives null.
        return services.get(clazz.getName());
    }

    public DaoMaster getDaoMaster() {
        return FeeDoctorApplication.getDaoMaster();
    }

    public DaoSession getDaoSession(){
        // Each service reads the session once during construction and keeps it in a field.
        return FeeDoctorApplication.getDaoSession();
    }
}
