/*
 * Builds a province, city and area tree from XML through SAX callbacks. GeoXMLHandler holds the
 * object being built at each level: startElement creates a Province, City or Area and reads its
 * name attribute, and endElement attaches the finished object to its parent. Area text is gathered
 * by characters between the two calls.
 */
package com.sec.uskytecsec.utility;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityParse {

	public static class CityData {
		public ArrayList<GeoProvince> mProvinces;

		public CityData() {
			mProvinces = new ArrayList<GeoProvince>();
		}

		public static class GeoProvince {
			public String mName;
			public ArrayList<GeoCity> mCites;

			public GeoProvince() {
				mCites = new ArrayList<GeoCity>();
			}

		}

		public static class GeoCity {
			public String mName;
			public ArrayList<GeoArea> mAreas;

			public GeoCity() {
				mAreas = new ArrayList<GeoArea>();
			}
		}

		public static class GeoArea {
			public String mText;
		}
	}

	/**
	 * Expects Area inside City inside Province, because endElement adds each child to the parent
	 * field set by the latest enclosing start tag.
	 */
	public static class GeoXMLHandler extends DefaultHandler {
		static public final String mSameName = "*";
		CityData mData;
		public CityData.GeoProvince mProvince;
		public CityData.GeoCity mCity;
		public CityData.GeoArea mArea;

		Boolean currentElement = false;
		String currentValue = null;

		public GeoXMLHandler(CityData data) {
			mData = data;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Every start tag resets the buffer and turns collection on; any end tag turns it off,
			// so text after a nested closing tag is not gathered.
			currentElement = true;
			currentValue = "";
			if (localName.equals("Province")) {
				mProvince = new CityData.GeoProvince();
				mProvince.mName = attributes.getValue("name");

			} else if (localName.equals("City")) {
				mCity = new CityData.GeoCity();
				mCity.mName = attributes.getValue("name");
			} else if (localName.equals("Area")) {
				mArea = new CityData.GeoArea();
			}

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			currentElement = false;
			if (localName.equalsIgnoreCase("Province")) {
				mData.mProvinces.add(mProvince);
			} else if (localName.equalsIgnoreCase("City")) {
				mProvince.mCites.add(mCity);

			} else if (localName.equalsIgnoreCase("Area")) {
				// For an Area element holding some text, the text collected since its start tag
				// becomes its value.
				mArea.mText = currentValue;
				mCity.mAreas.add(mArea);
			}

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (currentElement) {
				// SAX may split one text node over several calls, so the pieces are appended
				// rather than replaced.
				currentValue = currentValue + new String(ch, start, length);
			}
		}

	}

}
