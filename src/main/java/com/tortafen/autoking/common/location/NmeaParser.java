package com.tortafen.autoking.common.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.text.format.Time;

import com.tortafen.FunctionManager;
import com.tortafen.autoking.common.model.MyGpsSatellite;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class NmeaParser {
	
	public static List<MyGpsSatellite> cSatellites;
	
	// for Location data
	static boolean bFixed = false; // have fixed
	private static int m_nBufStart;
	private static String[] mUseInFixed = new String[12];
	
	private static byte mNMEAFlag = 0x00;
	private static byte mNMEAFlagRef = 0x00;
	
	private static boolean mIsGPSEnabled = false;
	private static GpsStatus.Listener mGPSStatusListener;
	private static LocationListener mLocationListener;
	
	private static boolean mFirstFixed = false;
	
	// for checking if NMEA working
	private static boolean mCheckNMEAWork = false;

	/**
	 * Parses one batch of NMEA sentences into a new Location and returns it even without a fix.
	 * Flags, fix state and the satellite list are static, so calls must not overlap.
	 */
	public static Location parsingNMEAData(long nmeaTimeStamp, String[] nmeaDataStr, String providerName) {
		Location mCurrentLocation = new Location(providerName);

		try {
			// The flags and the fix state start over on every call. A fix found in an earlier
			// batch does not carry into this one.
			mNMEAFlag = 0x00;
			bFixed = false;
			byte[] nmeaBuf = new byte[1024];

			for (int i = 0; i < nmeaDataStr.length; i++) {
				String sentence = nmeaDataStr[i];
				
				// write all nmea data for debugging
				if (FunctionManager.IS_NMEA_LOG_OPEN) {
					NmeaDebugWriter.writeLog(sentence);
				}
				
				boolean isSentence = Helper.isNmeaString(sentence);
				if (!isSentence) {
					continue;
				}
				
				// check if NMEA working
				if (!mCheckNMEAWork) {
					mCheckNMEAWork = true;
				}

				// strip the checksum part; sentences without one are only buffered
				try {
					int end = sentence.indexOf('*');
					// A sentence with no '*' is copied into nmeaBuf and then skipped, so no field
					// of it is parsed.
					if (end < 0) {
						m_nBufStart = sentence.length();
						sentence.getBytes(0, m_nBufStart, nmeaBuf, 0);
						continue;
					} else {
						m_nBufStart = 0;
						// Everything from '*' onwards is cut off, so the last field never ends
						// with checksum text.
						sentence = sentence.substring(0, end);
					}

					// parsing NMEA sentence

					// GGA message
					if (sentence.startsWith("$GPGGA")) {
						mNMEAFlag |= DataBits.GGA;
						
						mIsGPSEnabled = true;
						
						if (mGPSStatusListener != null) {
							mGPSStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
						}

						String[] gga = sentence.split(",");
						mCurrentLocation.setAltitude(parsingDouble(gga.length >= 9 ? gga[9] : ""));
					}
					// GSA message
					// $GPGSA,A,3,24,6,10,14,22,20,30,11,9,,,,28,8,5.6,
					else if (sentence.startsWith("$GPGSA")) {
						mNMEAFlag |= DataBits.GSA;

						// the satellites used in fixed
						String[] gsa = sentence.split(",");
						// The GSA satellite IDs sit in fields 3 to 14. Fewer than 15 fields leaves
						// the previous IDs in place.
						if (gsa.length > 14) {
							for (int i2 = 0; i2 < 12; i2++) {
								mUseInFixed[i2] = gsa[i2+3];
							}
						}
					}
					// RMC message
					else if(sentence.startsWith("$GPRMC")) {
						mNMEAFlag |= DataBits.RMC;

						String[] rmc = sentence.split(",");
						// Field 2 holding 'A' is the only thing that sets bFixed. Position, time,
						// speed and bearing are read only in that case.
						if (rmc.length >= 10 && rmc[2].contains("A")) {
							bFixed = true;

							// mFirstFixed is static and never cleared here, so FIRST_FIX is sent
							// at most once per process.
							if (!mFirstFixed) {
								mFirstFixed = true;
								if (mGPSStatusListener != null) {
									mGPSStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
								}
							}

							try {
								// The time is set only when both the time field and the date field
								// are present.
								if (0 < rmc[1].length() && 0 < rmc[9].length()) {
									// Time
									String dateStr = "";
									String timeStr = "";
									dateStr = rmc[9];

									// Fractional seconds are dropped. For example, "123519.00"
									// becomes "123519".
									if (rmc[1].indexOf(".") > 0) {
										timeStr = rmc[1].substring(0, rmc[1].indexOf("."));
									} else {
										timeStr = rmc[1];
									}
									
									// A non-zero timestamp from the caller takes priority over the
									// RMC time.
									if (nmeaTimeStamp != 0) {
										mCurrentLocation.setTime(nmeaTimeStamp);
									} else {
										Time time = new Time("UTC");
										// A seconds value above 59, such as 60, is stored as 59.
										time.second = Integer.parseInt(timeStr.substring(4, 6)) > 59 ? 59 : Integer.parseInt(timeStr.substring(4, 6));
										time.minute = Integer.parseInt(timeStr.substring(2, 4));
										time.hour = Integer.parseInt(timeStr.substring(0, 2));
										time.monthDay = Integer.parseInt(dateStr.substring(0, 2));
										time.month = Integer.parseInt(dateStr.substring(2, 4)) - 1; // month is 0-based
										// The date has a two-digit year, read as 20yy. For
										// example, "230394" gives 23 March 2094.
										time.year = Integer.parseInt(dateStr.substring(4, 6)) + 2000;
										mCurrentLocation.setTime(time.toMillis(true));
									}
								}

								// latitude
								if (0 < rmc[3].length()) {
									mCurrentLocation.setLatitude(Helper.DMSStr2Coordinates(rmc[3], rmc[4]));
								}

								// longitude
								if (0 < rmc[5].length()) {
									mCurrentLocation.setLongitude(Helper.DMSStr2Coordinates(rmc[5], rmc[6]));
								}

								// speed
								if (0 < rmc[7].length()) {
									// Converts knots to metres per second. For example, 10 knots
									// gives 5.144 m/s.
									mCurrentLocation.setSpeed(parsingFloat(rmc[7]) * 0.5144f); // knot
								}
								// bearing
								if (0 < rmc[8].length()) {
									mCurrentLocation.setBearing(parsingFloat(rmc[8]));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// VTG message
					// $GPVTG,0.000,T,350.890,M,0.000,N,0.000,K,D*3D
					// $GPVTG,114.68,T,,M,0.26,N,0.5,K,A*30 ---
					else if (sentence.startsWith("$GPVTG")) {
						mNMEAFlag |= DataBits.VTG;
					}
					// GSV messages
					// $GPGSV,3,3,11,31,03,069,32,20,21,079,35,18,54,072,37,13,34,062,29,,,
					// $GPGSV,3,3,11,26,16,297,19,32,40,180,34,27,43,251,33,0,0*22
					else if (sentence.startsWith("$GPGSV")) {
						String[] gsv = sentence.split(",");

						// A GSV message numbered 1 starts a new cycle. It clears the flags and the
						// satellite list, which drops any bits already set by earlier sentences in
						// this batch.
						switch (gsv[2].charAt(0)) {
						case '1':
							mNMEAFlag = 0x00;
							// need to check if first came
							switch (gsv[1].charAt(0)) {
							case '3': {
								// The reference mask is picked from the cycle's message count.
								// With 3 messages it is GGA|RMC|GSA|VTG plus GSV_1 to GSV_3, which
								// gives 0x7F. With 1 message it is 0x1F.
								mNMEAFlagRef = 0x7F;
							} break;
							case '2': {
								mNMEAFlagRef = 0x3F;
							} break;
							case '1': {
								mNMEAFlagRef = 0x1F;
							} break;
							case '4': {
								mNMEAFlagRef = (byte) 0xFF;
							} break;
							}
							// cSatellites has to be assigned before any GSV arrives. Otherwise the
							// NullPointerException skips the inner catch, and the outer catch ends
							// the whole batch.
							cSatellites.clear();
							mNMEAFlag |= DataBits.GSV_1;
							break;
						case '2':
							mNMEAFlag |= DataBits.GSV_2;
							break;
						case '3':
							mNMEAFlag |= DataBits.GSV_3;
							break;
						case '4':
							mNMEAFlag |= DataBits.GSV_4;
							break;
						}

						// Each GSV carries up to four satellites, each as a group of four fields
						// (PRN, elevation, azimuth, SNR) starting at field 4. Each length check
						// tests whether a group is present.
						if (gsv.length > 4) {
							boolean isUse = false;
							for (int i2 = 0; i2 < 12; i2++) {
								if (mUseInFixed[i2] != null) {
									// A satellite counts as used in the fix when its PRN matches
									// one of the IDs from the latest GSA.
									if (Helper.isMatch(gsv[4], mUseInFixed[i2])) {
										isUse = true;
										break;
									}
								}
							}
							if (gsv.length > 7) {
								MyGpsSatellite newSatellite =
										createMyGpsSatellite(gsv[7], gsv[5],
												gsv[6], gsv[4], isUse);
								cSatellites.add(newSatellite);
							}
							if (gsv.length > 10) {
								isUse = false;
								for (int i2 = 0; i2 < 12; i2++) {
									if (mUseInFixed[i2] != null) {
										if (Helper.isMatch(gsv[8], mUseInFixed[i2])) {
											isUse = true;
											break;
										}
									}
								}
								// The SNR may be empty or cut off at the end of a sentence, and
								// then it stays 0.
								float snr = 0;
								if (gsv.length > 11) {
									snr = parsingFloat(gsv[11]);
								}
								float ele = parsingFloat(gsv[9]);
								float azi = parsingFloat(gsv[10]);
								int prn = parsingInt(gsv[8]);
								MyGpsSatellite newSatellite =
										new MyGpsSatellite(prn, snr, ele, azi, isUse);
								cSatellites.add(newSatellite);
							}
							if (gsv.length > 14) {
								isUse = false;
								for (int i2 = 0; i2 < 12; i2++) {
									if (mUseInFixed[i2] != null) {
										if (Helper.isMatch(gsv[12], mUseInFixed[i2])) {
											isUse = true;
											break;
										}
									}
								}
								float snr = 0;
								if (gsv.length > 15) {
									snr = parsingFloat(gsv[15]);
								}
								float ele = parsingFloat(gsv[13]);
								float azi = parsingFloat(gsv[14]);
								int prn = parsingInt(gsv[12]);
								MyGpsSatellite newSatellite =
										new MyGpsSatellite(prn, snr, ele, azi, isUse);
								cSatellites.add(newSatellite);
							}
							if (gsv.length > 18) {
								isUse = false;
								for (int i2 = 0; i2 < 12; i2++) {
									if (mUseInFixed[i2] != null) {
										if (Helper.isMatch(gsv[16], mUseInFixed[i2])) {
											isUse = true;
											break;
										}
									}
								}
								float snr = 0;
								if (gsv.length > 19) {
									snr = parsingFloat(gsv[19]);
								}
								float ele = parsingFloat(gsv[17]);
								float azi = parsingFloat(gsv[18]);
								int prn = parsingInt(gsv[16]);
								MyGpsSatellite newSatellite =
										new MyGpsSatellite(prn, snr, ele, azi, isUse);
								cSatellites.add(newSatellite);
							}
						}

						// last GSV message of the cycle
						if (parsingInt(gsv[2]) == parsingInt(gsv[1])) {
							if (mGPSStatusListener != null) {
								mGPSStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
							}
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			// notify GPS location changed
			if (bFixed && mLocationListener != null) {
				mLocationListener.onLocationChanged(mCurrentLocation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mCurrentLocation;
	}

	/**
	 * This and the other parsing helpers return 0 for null, empty or malformed text instead of
	 * throwing.
	 */
	private static int parsingInt(String _data) {
		int data = 0;
		try {
			data = Integer.valueOf(_data);
		} catch (Exception ex) {
			data = 0;
		}
		return data;
	}
	private static double parsingDouble(String _data) {
		double data = 0;
		try {
			data = Double.valueOf(_data).doubleValue();
		} catch (Exception ex) {
			data = 0;
		}
		return data;
	}
	private static float parsingFloat(String data) {
		float data_ = 0;
		try {
			data_ = Float.valueOf(data).floatValue();
		} catch (Exception ex) {
			data_ = 0;
		}
		return data_;
	}
	
	/**
	 * The arguments come in field order (SNR, elevation, azimuth, PRN), not constructor order.
	 */
	private static MyGpsSatellite createMyGpsSatellite(String strSnr,
			String strElv, String strAzi, String strGpsSv, boolean _isUsedInFix) {

		// snr, elevation, azimuth, prn
		float snr = parsingFloat(strSnr);
		float elev = parsingFloat(strElv);
		float azimu = parsingFloat(strAzi);
		int prn = parsingInt(strGpsSv);

		MyGpsSatellite gpsSatellite = new MyGpsSatellite(prn, snr, elev, azimu, _isUsedInFix);
		return gpsSatellite;
	}
	
	public static boolean hasFixed() {
		return bFixed;
	}
	
	static class Helper {
		public static boolean isNmeaString(String sentence) {
			/**
			 * NEMA file Description
			 * 
			 * Global Positioning System Fix Data.
			 * Time, position and fix related data for a GPS receiver
			 * 
			 * GGA     Global Positioning System Fix Data.
					Time, position and fix related data for a GPS receiver.
					1       Universal Time Coordinated (UTC)
					2       Latitude
					3       N or S (North or South)
					4       Longitude
					5       E or W (East or West)
					6       GPS Quality Indicator,
							0 - fix not available,
							1 - GPS fix,
							2 - Differential GPS fix
					7       Number of satellites in view, 00 - 12
					8       Horizontal Dilution of precision
					9       Antenna Altitude above/below mean-sea-level (geoid)
					10      Units of antenna altitude, meters
					11      Geoidal separation, the difference between the WGS-84 earth
							ellipsoid and mean-sea-level (geoid), "-" means mean-sea-level
							below ellipsoid
					12      Units of geoidal separation, meters
					13      Age of differential GPS data, time in seconds since last SC104
							type 1 or 9 update, null field when DGPS is not used
					14      Differential reference station ID, 0000-1023
					15      Checksum
					
			 * GSA     GPS DOP and active satellites
					1       Mode
							M = Manual, forced to operate in 2D or 3D
							A = Automatic, 3D/2D
					2       Mode 
							1 = Fix not available
							2 = 2D
							3 = 3D
					3       ID of 1st satellite used for fix
					4       ID of 2nd satellite used for fix
					5       ID of 3rd satellite used for fix
					6       ID of 4th satellite used for fix
					7       ID of 5th satellite used for fix
					8       ID of 6th satellite used for fix
					9       ID of 7th satellite used for fix
					10      ID of 8th satellite used for fix
					11      ID of 9th satellite used for fix
					12      ID of 10th satellite used for fix
					13      ID of 11th satellite used for fix
					14      ID of 12th satellite used for fix
					15      PDOP
					16      HDOP
					17      VDOP
					18      Checksum

			 * GSV     GPS Satellites in view
					1       Total number of messages of this type in this cycle
					2       Message number
					3       Total number of SVs in view
					4       SV PRN number
					5       Elevation, degrees
					6       Azimuth, degrees
					7       SNR dB
							more satellite infos like 4, 5, 6, 7 ...
					n       Checksum
					
			 * RMC     Recommended Minimum Navigation Information
					1       UTC Time
					2       Status
							V = Navigation receiver warning
					3       Latitude
					4       N or S
					5       Longitude
					6       E or W
					7       Speed over ground, knots
					8       Track made good, degrees true
					9       Date, ddmmyy
					10      Magnetic Variation, degrees
					11      E or W
					12      Checksum

			 * VTG     Velocity made good. course over ground
					1       Track made good
					2       Heading,for true
					3       Reference,for True
					4       Track made good
					5       Heading for Magnetic
					6       Reference,for Magnetic
					7       Speed knots
					8       Units for Speed,K for km per hour
					9       Checksum
					
			 */
			final String mNemoTypes[] = {
					"$GPGGA",
					"$GPGSA", 
					"$GPRMC",
					"$GPVTG",
					"$GPGSV" };

			// Only sentences starting with the five GP-prefixed types listed above are accepted.
			// Any other talker prefix is rejected.
			if ((sentence != null)
					&& (sentence.length() > 0)) {
				for (int i = 0; i < mNemoTypes.length; i++) {
					if (sentence.startsWith(mNemoTypes[i])) {
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * The comparison is numeric, so "09" matches "9". Text that is not a number never matches.
		 */
		private static boolean isMatch(String field, String value) {
			if (null == field) {
				return false;
			}

			if (field.length() <= 0 || value == null || value.length() <= 0) {
				return false;
			}

			try {
				return (Integer.parseInt(field) == Integer.parseInt(value));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
		
		public static double DMSStr2Coordinates(String DMSString, String Ref) {
			double decimalCoordinate = Double.parseDouble(DMSString);
			int degree = (int) ((decimalCoordinate) / 100);

			// Input is in ddmm.mmmm form. For "2503.1234": degree is 25, leftDigit is 3.1234,
			// minute is 3 and second is 0.1234. The result is 25 + 3/60 + 0.1234/60.
			final double prefix = (double) degree * 100;
			double leftDigit = decimalCoordinate - prefix;
			int minute = (int) leftDigit;
			double second = leftDigit - minute;
			decimalCoordinate = degree + (minute / 60.0) + (second / 60.0);

			// "S" or "W" makes the value negative. Any other reference leaves it positive.
			if (Ref.indexOf("W") > -1 || Ref.indexOf("S") > -1) {
				decimalCoordinate = 0 - decimalCoordinate;
			}

			return decimalCoordinate;
		}
	}
	
	/**
	 * Each sentence type sets its own bit in mNMEAFlag. RMC uses 0x02 and GSA uses 0x04, and GSV
	 * messages 1 to 4 take the high nibble.
	 */
	static class DataBits {
		public static final byte GGA = 0x01;
		public static final byte GSA = 0x04;
		public static final byte RMC = 0x02;
		public static final byte VTG = 0x08;
		public static final byte GSV_1 = 0x10;
		public static final byte GSV_2 = 0x20;
		public static final byte GSV_3 = 0x40;
		public static final byte GSV_4 = (byte) 0x80;
	}
	
	/**
	 * For debugging
	 */
	static class NmeaDebugWriter {
		static FileWriter mDebugFileWriter;
		
		/**
		 * The writer is created only once. If creation fails, mDebugFileWriter stays null and
		 * later writes fail silently.
		 */
		public static void createWriter() {
			if (mDebugFileWriter == null) {
				try {
					File debugFile = createLogFile();
					mDebugFileWriter = new FileWriter(debugFile);
				} catch (Exception e) {
				}
			}
		}

		public static File createLogFile() {
			File debugFile = null;
			try {
				long l=System.currentTimeMillis();
				File dir = new File("/mnt/sdcard/naviking_nmea_log/");
				dir.mkdir();
			
				// Using the current time in the file name gives each writer a new file.
				String debugFilename = "NMEA_LOG_" + l + ".nmea";
				
				debugFile = new File(dir + "/" + debugFilename);
				if(!debugFile.exists()){
					debugFile.createNewFile();
				}
			} catch (Exception e) {
			}
			return debugFile;
		}

		public static void writeLog(String nmea) {
			if (nmea == null) {
				return;
			}

			if (mDebugFileWriter == null) {
				createWriter();
			}

			try {
				// Sentences are written with no separator added between them.
				mDebugFileWriter.write(nmea);
			} catch (Exception e) {
			}
		}
		
		public static void closeWirter() {
			if (mDebugFileWriter != null) {
				try {
					mDebugFileWriter.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
