/*
 * A Serializable bean carrying one dated record of readings, so it can pass whole through Java
 * serialization. Every field has a matching getter and setter; nothing is checked, converted or
 * derived. The no-argument constructor leaves everything at defaults for filling setter by setter.
 * The 15-argument constructor fills only the fields declared first.
 */
package com.solrora.dao.service;

import java.io.Serializable;

public class HealthRecord implements Serializable{
    /**
     * Stored as a String; nothing here parses it, so its format is whatever the caller sets.
     */
    private String date;
    /**
     * Primitive ints start at 0, so a reading never set cannot be told apart from one set to 0.
     */
    private int morning;
    private int night;
    private int pefstandard;
    /**
     * The only boxed number, so it can be null; getAberrancelevel returns null as is, and
     * assigning that to a double on the caller side throws NullPointerException.
     */
    private Double aberrancelevel;
    private int statewell;
    private int gasp;
    private int chestdistress;
    private int cough;
    private int breathedicfficult;
    private int limitation;
    private int nightwake;
    private int other;
    private int controlmedicine;
    private int acutemedicine;

    /**
     * This group and the ones below are not filled by the 15-argument constructor; they stay 0 or
     * null until their setters run.
     */
    private int sportheat;
    private int sportsteps;
    private int sportdistance;
    private int heartrate;
    private int bloodoxygen;
    private int exerciseaim;
    private int exerciseamount;
    /**
     * The only String values in this group, so unlike the int fields beside them they read back
     * null when unset.
     */
    private String oxygencure;
    private String symptomrecord;

    private String borgtestresult;
    /**
     * The accessors keep this spelling with a lowercase m after get and set (getmMrcLevel,
     * setmMrcLevel), and the setter sits further down, after setUsemedicine.
     */
    private String mMrcLevel;
    private int attacktime;
    private int usemedicine;

    public int getSportheat() {
        return sportheat;
    }

    public void setSportheat(int sportheat) {
        this.sportheat = sportheat;
    }

    public int getSportsteps() {
        return sportsteps;
    }

    public void setSportsteps(int sportsteps) {
        this.sportsteps = sportsteps;
    }

    public int getSportdistance() {
        return sportdistance;
    }

    public void setSportdistance(int sportdistance) {
        this.sportdistance = sportdistance;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public int getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(int bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public String getmMrcLevel() {
        return mMrcLevel;
    }

    public int getExerciseaim() {
        return exerciseaim;
    }

    public void setExerciseaim(int exerciseaim) {
        this.exerciseaim = exerciseaim;
    }

    public int getExerciseamount() {
        return exerciseamount;
    }

    public void setExerciseamount(int exerciseamount) {
        this.exerciseamount = exerciseamount;
    }

    public String getOxygencure() {
        return oxygencure;
    }

    public void setOxygencure(String oxygencure) {
        this.oxygencure = oxygencure;
    }

    public String getSymptomrecord() {
        return symptomrecord;
    }

    public void setSymptomrecord(String symptomrecord) {
        this.symptomrecord = symptomrecord;
    }

    public int getAttacktime() {
        return attacktime;
    }

    public void setAttacktime(int attacktime) {
        this.attacktime = attacktime;
    }

    public int getUsemedicine() {
        return usemedicine;
    }

    public void setUsemedicine(int usemedicine) {
        this.usemedicine = usemedicine;
    }

    public void setmMrcLevel(String mMrcLevel) {
        this.mMrcLevel = mMrcLevel;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMorning() {
        return morning;
    }

    public void setMorning(int morning) {
        this.morning = morning;
    }

    public int getNight() {
        return night;
    }

    public void setNight(int night) {
        this.night = night;
    }

    public int getPefstandard() {
        return pefstandard;
    }

    public void setPefstandard(int pefstandard) {
        this.pefstandard = pefstandard;
    }

    public Double getAberrancelevel() {
        return aberrancelevel;
    }

    public void setAberrancelevel(Double aberrancelevel) {
        this.aberrancelevel = aberrancelevel;
    }

    public int getStatewell() {
        return statewell;
    }

    public void setStatewell(int statewell) {
        this.statewell = statewell;
    }

    public int getGasp() {
        return gasp;
    }

    public void setGasp(int gasp) {
        this.gasp = gasp;
    }

    public int getChestdistress() {
        return chestdistress;
    }

    public void setChestdistress(int chestdistress) {
        this.chestdistress = chestdistress;
    }

    public int getCough() {
        return cough;
    }

    public void setCough(int cough) {
        this.cough = cough;
    }

    public int getBreathedicfficult() {
        return breathedicfficult;
    }

    public void setBreathedicfficult(int breathedicfficult) {
        this.breathedicfficult = breathedicfficult;
    }

    public int getLimitation() {
        return limitation;
    }

    public void setLimitation(int limitation) {
        this.limitation = limitation;
    }

    public int getNightwake() {
        return nightwake;
    }

    public void setNightwake(int nightwake) {
        this.nightwake = nightwake;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getControlmedicine() {
        return controlmedicine;
    }

    public void setControlmedicine(int controlmedicine) {
        this.controlmedicine = controlmedicine;
    }

    public int getAcutemedicine() {
        return acutemedicine;
    }

    public void setAcutemedicine(int acutemedicine) {
        this.acutemedicine = acutemedicine;
    }

    public String getBorgtestresult() {
        return borgtestresult;
    }

    public void setBorgtestresult(String borgtestresult) {
        this.borgtestresult = borgtestresult;
    }

    /**
     * Leaves every int at 0, aberrancelevel and all String fields at null.
     */
    public HealthRecord() {
    }

    /**
     * Assigns the 15 parameters in their listed order, from date to acutemedicine. The sport,
     * heart rate, blood oxygen, exercise, oxygencure, symptomrecord, borgtestresult, mMrcLevel,
     * attacktime and usemedicine fields are left at 0 or null. Many adjacent int parameters share
     * a type, so swapped arguments compile without warning.
     */
    public HealthRecord(String date, int morning, int night, int pefstandard, Double aberrancelevel, int statewell, int gasp, int chestdistress, int cough, int breathedicfficult, int limitation, int nightwake, int other, int controlmedicine, int acutemedicine) {
        this.date = date;
        this.morning = morning;
        this.night = night;
        this.pefstandard = pefstandard;
        this.aberrancelevel = aberrancelevel;
        this.statewell = statewell;
        this.gasp = gasp;
        this.chestdistress = chestdistress;
        this.cough = cough;
        this.breathedicfficult = breathedicfficult;
        this.limitation = limitation;
        this.nightwake = nightwake;
        this.other = other;
        this.controlmedicine = controlmedicine;
        this.acutemedicine = acutemedicine;
    }
}
