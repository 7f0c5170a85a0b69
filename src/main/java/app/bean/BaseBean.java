/*
 * Serializable base for beans whose public fields are read and written by name via reflection.
 * getField reaches only public fields, the inherited id included. setFieldValue coerces Long,
 * BigDecimal and String values to the field's type, and setValues chains getFieldValue and
 * setFieldValue to copy named fields from another bean.
 */
package app.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;

public class BaseBean implements Serializable
{

	public BaseBean()
	{
	}

	/**
	 * An unknown or non-public name throws NoSuchFieldException, and primitive values come back
	 * boxed.
	 */
	public Object getFieldValue(String fieldName) throws IllegalAccessException, NoSuchFieldException
	{
		Class<?> cls = getClass();
		java.lang.reflect.Field field = cls.getField(fieldName);
		return field.get(this);
	}

	public int getId()
	{
		return id;
	}

	public void setFieldValue(String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException
	{
		// A null or empty name does nothing. Any other name is looked up before the value check,
		// so an unknown name throws even when the value is null.
		if(fieldName == null || fieldName.length() <= 0)
			return;
		Field field = getClass().getField(fieldName);
		Class<?> fc = field.getType();
		// A null or empty-string value leaves the field unchanged rather than clearing it.
		if(value == null || "".equals(value))
			return;
		Class<?> vc = value.getClass();
		// Date fields accept only Long epoch milliseconds, and any other value type is ignored.
		if(fc.equals(java.util.Date.class))
		{
			if(vc.equals(Long.class))
			{
				long time = ((Long)value).longValue();
				field.set(this, new Date(time));
			}
		} else
		if((fc.equals(Integer.TYPE) || fc.equals(java.lang.Integer.class)) && vc.equals(Long.class))
		{
			// The cast keeps the low 32 bits, so 3000000000L becomes -1294967296.
			field.set(this, Integer.valueOf((int)((Long)value).longValue()));
		} else
		if(vc.equals(BigDecimal.class))
		{
			BigDecimal decimal = (BigDecimal)value;
			if(fc.equals(Integer.TYPE) || fc.equals(java.lang.Integer.class))
			{
				field.set(this, Integer.valueOf(decimal.intValue()));
			} else
			if(fc.equals(Float.TYPE) || fc.equals(java.lang.Float.class))
			{
				field.set(this, Float.valueOf(decimal.floatValue()));
			} else
			if(fc.equals(Double.TYPE) || fc.equals(java.lang.Double.class))
			{
				field.set(this, Double.valueOf(decimal.doubleValue()));
			} else
			if(fc.equals(Short.TYPE) || fc.equals(java.lang.Short.class))
			{
				field.set(this, Short.valueOf(decimal.shortValue()));
			} else
			if(fc.equals(Long.TYPE) || fc.equals(java.lang.Long.class))
			{
				field.set(this, Long.valueOf(decimal.longValue()));
			} else
			if(fc.equals(Byte.TYPE) || fc.equals(java.lang.Byte.class))
			{
				field.set(this, Byte.valueOf(decimal.byteValue()));
			}
		} else
		if(vc.equals(String.class))
		{
			if(fc.equals(String.class))
			{
				field.set(this, value);
			} else
			if(fc.equals(Integer.TYPE) || fc.equals(java.lang.Integer.class))
			{
				field.set(this, Integer.valueOf(Integer.parseInt(value.toString())));
			} else
			if(fc.equals(Float.TYPE) || fc.equals(java.lang.Float.class))
			{
				field.set(this, Float.valueOf(Float.parseFloat(value.toString())));
			} else
			if(fc.equals(Double.TYPE) || fc.equals(java.lang.Double.class))
			{
				field.set(this, Double.valueOf(Double.parseDouble(value.toString())));
			} else
			if(fc.equals(Short.TYPE) || fc.equals(java.lang.Short.class))
			{
				field.set(this, Short.valueOf(Short.parseShort(value.toString())));
			} else
			if(fc.equals(Long.TYPE) || fc.equals(java.lang.Long.class))
			{
				field.set(this, Long.valueOf(Long.parseLong(value.toString())));
			} else
			if(fc.equals(Byte.TYPE) || fc.equals(java.lang.Byte.class))
				field.set(this, Byte.valueOf(Byte.parseByte(value.toString())));
		} else
			field.set(this, value);
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setValues(BaseBean from, String names)
	{
		// A null or empty list copies nothing.
		if(names == null || names.length() <= 0)
		{
			return;
		} else
		{
			String nameArray[] = names.split(",");
			setValues(from, nameArray);
			return;
		}
	}

	/**
	 * Each name is trimmed and copied on its own, and a failure is printed while the loop goes on
	 * to the next name.
	 */
	public void setValues(BaseBean from, String names[])
	{
		for(int i = 0; i < names.length; i++)
			try
			{
				String name = names[i].trim();
				Object value = from.getFieldValue(name);
				setFieldValue(name, value);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

	}

	public String toString()
	{
		StringBuilder b = new StringBuilder();
		// Builds one name:value line per public field, the inherited id included.
		Field fs[] = getClass().getFields();
		for(int i = 0; i < fs.length; i++)
			try
			{
				b.append(fs[i].getName()).append(":").append(fs[i].get(this)).append("\n");
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch(IllegalAccessException e)
			{
				e.printStackTrace();
			}

		return b.toString();
	}

	public int id;
}
