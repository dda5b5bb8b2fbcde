/*
 * An EPO lane area: a base 1-D lane area with integer min and max bounds.
 */
package datamodel1dEpo;

import datamodel1d.Lane1dArea;

/**
 * The model class <b>Lane1dAreaEpo</b>.
 */
public interface Lane1dAreaEpo extends Lane1dArea {
	int getMin();

	void setMin(int value);

	int getMax();

	void setMax(int value);
}
