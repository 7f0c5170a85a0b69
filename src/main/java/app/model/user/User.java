/*
 * User bean whose public fields are filled by name through BaseBean reflection, for example by
 * SessionResponse, with plain getters and setters alongside.
 */
package app.model.user;

import app.bean.BaseBean;

import java.util.Date;

public class User extends BaseBean
{

	public User()
	{
	}

	/**
	 * Sets only login name, password, type, real name and gender. gu_id, status, mobile, avatar,
	 * bcode and both timestamps keep their default values.
	 */
	public User(String loginName, String pwd, int userType, String name, String gender)
	{
		gu_login_name = loginName;
		gu_password = pwd;
		gu_type = userType;
		// Gender arrives as text and is parsed, so "1" gives 1 and a non-numeric string throws
		// NumberFormatException.
		gu_gender = Integer.valueOf(gender).intValue();
		gu_real_name = name;
	}

	public Date getCreate_time()
	{
		return create_time;
	}

	public String getGu_avatar()
	{
		return gu_avatar;
	}

	public String getGu_bcode()
	{
		return gu_bcode;
	}

	public int getGu_gender()
	{
		return gu_gender;
	}

	public int getGu_id()
	{
		return gu_id;
	}

	public String getGu_login_name()
	{
		return gu_login_name;
	}

	public String getGu_mobile()
	{
		return gu_mobile;
	}

	public String getGu_password()
	{
		return gu_password;
	}

	public String getGu_real_name()
	{
		return gu_real_name;
	}

	public String getGu_status()
	{
		return gu_status;
	}

	public int getGu_type()
	{
		return gu_type;
	}

	public Date getUpdate_time()
	{
		return update_time;
	}

	public void setCreate_time(Date create_time)
	{
		this.create_time = create_time;
	}

	public void setGu_avatar(String gu_avatar)
	{
		this.gu_avatar = gu_avatar;
	}

	public void setGu_bcode(String gu_bcode)
	{
		this.gu_bcode = gu_bcode;
	}

	public void setGu_gender(int gu_gender)
	{
		this.gu_gender = gu_gender;
	}

	public void setGu_id(int gu_id)
	{
		this.gu_id = gu_id;
	}

	public void setGu_login_name(String gu_login_name)
	{
		this.gu_login_name = gu_login_name;
	}

	public void setGu_mobile(String gu_mobile)
	{
		this.gu_mobile = gu_mobile;
	}

	public void setGu_password(String gu_password)
	{
		this.gu_password = gu_password;
	}

	public void setGu_real_name(String gu_real_name)
	{
		this.gu_real_name = gu_real_name;
	}

	public void setGu_status(String gu_status)
	{
		this.gu_status = gu_status;
	}

	public void setGu_type(int gu_type)
	{
		this.gu_type = gu_type;
	}

	public void setUpdate_time(Date update_time)
	{
		this.update_time = update_time;
	}

	/**
	 * Kept separate from the inherited id, and SessionResponse fills this one from the gu_id key.
	 */
	public int gu_id;
	public int gu_type;
	public String gu_avatar;
	/**
	 * Unlike type and gender, status is held as a String.
	 */
	public String gu_status;
	public String gu_login_name;
	public String gu_mobile;
	/**
	 * SessionResponse's field list leaves gu_password, gu_status and both timestamps unset.
	 */
	public String gu_password;
	public String gu_bcode;
	public int gu_gender;
	public String gu_real_name;
	/**
	 * BaseBean.setFieldValue fills these Date fields only from Long epoch milliseconds.
	 */
	public Date create_time;
	public Date update_time;
}
