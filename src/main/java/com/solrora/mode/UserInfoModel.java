/*
 * Holds a user's profile as public fields on top of BaseModel: strings, including height, weight
 * and birthday kept as text, two doubles, a boolean and two Disease lists. The lists start null,
 * while the doubles default to 0.
 */
package com.solrora.mode;

import com.solrora.dao.Disease;

import java.util.List;

public class UserInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String pimageurl;
    public String phone;
    public String sex;
    public String realname;
    public String area;
    public String note;
    public String email;
    public String nickName;
    public String diseaseName;
    public String height;
    public String weight;
    public String birthday;
    public String systemtime;

    public double fev1;
    public double pefstandard;
    public boolean pefchange;
    public List<Disease> familydiseasecondition;
    public List<Disease> diseasedetails;
}
