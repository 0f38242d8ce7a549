/*
 * Turns XML response streams into model objects with Android's pull parser. Each public static
 * method makes a new parser over the given stream, walks its events until the end of the document,
 * and creates its result object when the document starts. On each start tag it compares the tag
 * name with a fixed set of names and copies the element text into a matching setter. List methods
 * start a new entry on a container tag and send later field tags to the newest entry. Exceptions
 * are printed, the partly filled result is returned, and the stream is closed before every return.
 */
package cn.dornerix.android.e3544062.util;

import android.util.Xml;

import cn.dornerix.android.e3544062.discount.AwardAct;
import cn.dornerix.android.e3544062.discount.AwardDetail;
import cn.dornerix.android.e3544062.discount.AwardRecord;
import cn.dornerix.android.e3544062.discount.AwardRecordList;
import cn.dornerix.android.e3544062.discount.Coupons;
import cn.dornerix.android.e3544062.discount.CouponsList;
import cn.dornerix.android.e3544062.discount.CouponsUsedLog;
import cn.dornerix.android.e3544062.discount.CouponsUsedLogList;
import cn.dornerix.android.e3544062.model.CompanyInfo;
import cn.dornerix.android.e3544062.model.MemberNews;
import cn.dornerix.android.e3544062.model.MemberNewsList;
import cn.dornerix.android.e3544062.uc.InfoFavorite;
import cn.dornerix.android.e3544062.uc.InfoFavoriteList;
import cn.dornerix.android.e3544062.uc.ProductFavorite;
import cn.dornerix.android.e3544062.uc.ProductFavoriteList;
import cn.dornerix.ebdoor.w.uc.bean.User;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stateless holder of static parsers. Each method takes over the stream it is given and closes it,
 * so a caller must not read that stream again afterwards.
 */
public class XmlUtil {

	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return CompanyInfo
	 */
	public static CompanyInfo XmlParser(InputStream inStream) {

		// This stays null only if the parser fails before it reports the start of the document,
		// for example when setInput throws; callers should expect a null result.
		CompanyInfo companyInfo = null;

		try {
			// A new parser is made on every call, so calls share no parser state and can run at
			// the same time on different streams.
			XmlPullParser pullParser = Xml.newPullParser();
			// Passing "utf-8" here makes the parser decode the bytes as UTF-8 rather than detect
			// the encoding from the stream.
			pullParser.setInput(inStream, "utf-8");
			// Right after setInput the parser reports START_DOCUMENT, so the first pass of the
			// loop creates the result object before any tag is read.
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			// Each pass handles one event and then advances. TEXT, END_TAG and other events fall
			// through the switch and are skipped.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					companyInfo = new CompanyInfo();
					break;
				case XmlPullParser.START_TAG:
					// Names are compared exactly and case-sensitively, and depth is ignored: a
					// matching tag anywhere in the document sets the field, and a later duplicate
					// overwrites an earlier one. Unknown tags are skipped, so extra server fields
					// do not break parsing.
					xmlFlag = pullParser.getName();
					if ("Result".equals(xmlFlag)) {            		
						// nextText returns the element's text ("" for an empty element) and leaves
						// the parser on the end tag, so the next() call below moves past the whole
						// element. If the element has child elements, nextText throws and parsing
						// stops.
						companyInfo.setResult(pullParser.nextText());
					} else if ("MemberPKId".equals(xmlFlag)) {            		
						companyInfo.setMemberPKId(pullParser.nextText());
					} else if ("Tel400No".equals(xmlFlag)) {            		
						companyInfo.setTel400(pullParser.nextText());
					} else if ("LinkTelphone".equals(xmlFlag)) {            		
						companyInfo.setLinkTelphone(pullParser.nextText());
					} else if ("LinkMobilePhone".equals(xmlFlag)) {            		
						companyInfo.setLinkMobilePhone(pullParser.nextText());
					}
					else if ("TencentWeibo".equals(xmlFlag)) {            		
						companyInfo.setTencentWeibo(pullParser.nextText());
					}
					else if ("SinaWeibo".equals(xmlFlag)) {            		
						companyInfo.setSinaWeibo(pullParser.nextText());
					}
					else if ("CompanySlogan".equals(xmlFlag)) {            		
						companyInfo.setCompanyAdv(pullParser.nextText());
					}
					else if ("CompanyAddress".equals(xmlFlag)) {            		
						companyInfo.setCompanyAdd(pullParser.nextText());
					}
					else if ("CompanyLocationLongitude".equals(xmlFlag)) {            		
						companyInfo.setCompanyLocationLongitude(pullParser.nextText());
					}
					else if ("CompanyLocationLatitude".equals(xmlFlag)) {            		
						companyInfo.setCompanyLocationLatitude(pullParser.nextText());
					}
					break;
				}
				// A malformed document makes next() throw, which ends the loop through the catch
				// below.
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			// Errors are only printed. The caller gets whatever fields were set before the failure
			// and cannot tell this apart from a complete response, apart from the fields that are
			// missing.
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// The close sits outside the parsing try, so it runs after both a successful and a
			// failed parse; a failure to close is only printed.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return companyInfo;
	}

	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return User
	 */
	public static User XmlParserLoginUser(InputStream inStream) {

		// Stays null only if parsing fails before the document start is seen.
		User user = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					user = new User();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						// Integer.parseInt throws on empty or non-numeric text, such as "" or
						// "ok". That aborts the whole parse, so any tags that come after it leave
						// their fields unset.
						user.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("UserPKId".equals(xmlFlag)) {            		
						user.setUserPKId(pullParser.nextText());
					} else if ("NickName".equals(xmlFlag)) {            		
						user.setNickName(pullParser.nextText());
					} else if ("UserType".equals(xmlFlag)) {            		
						// Same rule as ReturnCode: a non-numeric UserType ends parsing for the
						// rest of the document.
						user.setUserType(Integer.parseInt(pullParser.nextText()));
					} else if ("LastLoginTime".equals(xmlFlag)) {            		
						// The text must follow the pattern four-digit year, month, day, then
						// 24-hour hours, minutes and seconds, separated by dashes, a space and
						// colons.
						user.setLastLoginTime(DateHelper.stringToDate(pullParser.nextText(), "yyyy-MM-dd HH:mm:ss"));
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return user;
	}
	
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return User
	 */
	public static User XmlParserGetMember(InputStream inStream) {

		// Stays null only if parsing fails before the document start is seen.
		User user = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					user = new User();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						user.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("UserPKId".equals(xmlFlag)) {            		
						user.setUserPKId(pullParser.nextText());
					} else if ("NickName".equals(xmlFlag)) {            		
						user.setNickName(pullParser.nextText());
					} else if ("Photo".equals(xmlFlag)) {            		
						// The Photo tag fills the photo URI field; the value is stored as it is,
						// without checks.
						user.setPhotoUri(pullParser.nextText());
					} else if ("UserName".equals(xmlFlag)) {            		
						user.setUserName(pullParser.nextText());
					} else if ("Mobile".equals(xmlFlag)) {            		
						user.setMobile(pullParser.nextText());
					} else if ("MemberName".equals(xmlFlag)) {            		
						// The member feed uses MemberName and MemberSex, while the staff parser
						// reads PersonName and PersonSex into the same User fields.
						user.setPersonName(pullParser.nextText());
					} else if ("MemberSex".equals(xmlFlag)) {
						// This inner try keeps one bad sex value from ending the parse. Empty or
						// non-numeric text, such as "" or "M", stores 1 and parsing carries on
						// with the next tag.
						try{
							user.setPersonSex(Integer.parseInt(pullParser.nextText()));
						}catch(Exception e){
							user.setPersonSex(1);
						}
					} else if ("JobTelephone".equals(xmlFlag)) {            		
						user.setJobTelephone(pullParser.nextText());
					} else if ("EmailAddress".equals(xmlFlag)) {            		
						user.setEmailAddress(pullParser.nextText());
					} else if ("ProfessionKind".equals(xmlFlag)) {            		
						// ProfessionKind fills the job field, and the next two branches fill
						// company and address from RelEnterprise and RelAddress.
						user.setJob(pullParser.nextText());
					} else if ("RelEnterprise".equals(xmlFlag)) {            		
						user.setCompany(pullParser.nextText());
					} else if ("RelAddress".equals(xmlFlag)) {            		
						user.setAddress(pullParser.nextText());
					} else if ("ZipCode".equals(xmlFlag)) {            		
						// ZipCode is stored as a string, so leading zeros are kept.
						user.setPostCode(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return user;
	}
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return User
	 */
	public static User XmlParserGetStaff(InputStream inStream) {

		// Stays null only if parsing fails before the document start is seen.
		User user = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					user = new User();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						user.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("UserPKId".equals(xmlFlag)) {            		
						user.setUserPKId(pullParser.nextText());
					} else if ("NickName".equals(xmlFlag)) {            		
						user.setNickName(pullParser.nextText());
					} else if ("Photo".equals(xmlFlag)) {            		
						user.setPhotoUri(pullParser.nextText());
					} else if ("UserName".equals(xmlFlag)) {            		
						user.setUserName(pullParser.nextText());
					} else if ("Mobile".equals(xmlFlag)) {            		
						user.setMobile(pullParser.nextText());
					} else if ("PersonName".equals(xmlFlag)) {            		
						// Staff responses name the person fields PersonName, PersonSex and
						// PersonId, unlike the Member* tags read by XmlParserGetMember.
						user.setPersonName(pullParser.nextText());
					} else if ("PersonSex".equals(xmlFlag)) {            		
						try{
							// As in the member parser, empty or non-numeric text stores 1 instead
							// of ending the parse.
							user.setPersonSex(Integer.parseInt(pullParser.nextText()));
						}catch(Exception e){
							user.setPersonSex(1);
						}
					} else if ("PersonId".equals(xmlFlag)) {            		
						user.setPersonId(pullParser.nextText());
					} else if ("JobTelephone".equals(xmlFlag)) {            		
						user.setJobTelephone(pullParser.nextText());
					} else if ("EmailAddress".equals(xmlFlag)) {            		
						user.setEmailAddress(pullParser.nextText());
					} else if ("Position".equals(xmlFlag)) {            		
						// Position and DepName fill position and department, which only this
						// parser sets.
						user.setPosition(pullParser.nextText());
					} else if ("DepName".equals(xmlFlag)) {            		
						user.setDepart(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return user;
	}
	/**
	 * 解析xml文件返回ReturnCode
	 * @param inStream
	 * @return ReturnCode, or -99 if none was read
	 */
	public static int XmlParserReturnCode(InputStream inStream) {

		// No result object is built; the method looks only for the first ReturnCode tag and
		// ignores the rest of the document.
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						pullParser.getText();
						// For example, <ReturnCode>0</ReturnCode> gives 0. Text such as "x" throws
						// here, the catch prints it, the stream is closed below and -99 is
						// returned.
						int returnCode = Integer.parseInt(pullParser.nextText());
						// This early return skips the close at the bottom, so the stream is closed
						// here first.
						inStream.close();
						return returnCode;
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Reached when no ReturnCode tag was found, or when an exception occurred. That
			// includes a failed close above, in which case close is called a second time.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// -99 is returned when no code could be read: a missing tag, a non-numeric value, or any
		// parser failure.
		return -99;
	}
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return User
	 */
	public static User XmlParserRegisterMember(InputStream inStream) {

		// Stays null only if parsing fails before the document start is seen.
		User user = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					user = new User();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						// A non-numeric ReturnCode ends the parse, leaving UserPKId, NickName and
						// UserName unset if they come after it.
						user.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("UserPKId".equals(xmlFlag)) {            		
						user.setUserPKId(pullParser.nextText());
					}  else if ("NickName".equals(xmlFlag)) {            		
						user.setNickName(pullParser.nextText());
					}  else if ("UserName".equals(xmlFlag)) {            		
						user.setUserName(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return user;
	}
	
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return ProductFavoriteList
	 */
	public static ProductFavoriteList XmlParserProductFavoriteList(InputStream inStream) {

		// The list is created when the document starts and holds the return code plus one entry
		// per Favorite element.
		ProductFavoriteList destList = null;
		// item points at the entry now being filled. Each Favorite tag replaces it, so field tags
		// always go to the most recent entry.
		ProductFavorite item = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					destList = new ProductFavoriteList();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						destList.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("Favorite".equals(xmlFlag)) {   
						// The entry is added to the list as soon as its opening tag is seen,
						// before any of its fields are read. Later field tags fill it in place
						// through item, so two Favorite elements give a list of two, each with its
						// own values.
						item = new ProductFavorite();
						// Entries reach the result only through the list returned by getDataList.
						destList.getDataList().add(item);
					} else if ("FavoritePKId".equals(xmlFlag)) {            		
						// A field tag that comes before the first Favorite tag finds item null.
						// The NullPointerException is caught, parsing stops, and the list keeps
						// whatever was added so far.
						item.setFavoritePKId(pullParser.nextText());
					} else if ("ProductPKId".equals(xmlFlag)) {            		
						item.setProductPKId(pullParser.nextText());
					} else if ("ProductName".equals(xmlFlag)) {            		
						item.setProductName(pullParser.nextText());
					} else if ("ProductImage".equals(xmlFlag)) {            		
						item.setProductImage(pullParser.nextText());
					} else if ("ProductPrice".equals(xmlFlag)) {            		
						item.setProductPrice(pullParser.nextText());
					} else if ("MetricUnit".equals(xmlFlag)) {            		
						item.setMetricUnit(pullParser.nextText());
					} else if ("Url".equals(xmlFlag)) {            		
						// Url and CreateDateTime are kept as raw strings; no URL or date parsing
						// happens here.
						item.setUrl(pullParser.nextText());
					} else if ("CreateDateTime".equals(xmlFlag)) {            		
						item.setCreateDateTime(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return destList;
	}
	
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return InfoFavoriteList
	 */
	public static InfoFavoriteList XmlParserInfoFavoriteList(InputStream inStream) {

		// The list is created when the document starts and holds the return code plus one entry
		// per Favorite element.
		InfoFavoriteList destList = null;
		// item is the entry currently being filled; field tags seen before any Favorite tag make
		// the parse fail on a null item.
		InfoFavorite item = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					destList = new InfoFavoriteList();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						destList.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("Favorite".equals(xmlFlag)) {   
						// Same pattern as the product favorites: the entry is added at once and
						// then filled by the tags that follow.
						item = new InfoFavorite();
						destList.getDataList().add(item);
					} else if ("FavoritePKId".equals(xmlFlag)) {            		
						item.setFavoritePKId(pullParser.nextText());
					} else if ("ObjectType".equals(xmlFlag)) {            		
						// ObjectType is stored as text, not as a number.
						item.setObjectType(pullParser.nextText());
					} else if ("ObjectTitle".equals(xmlFlag)) {            		
						item.setObjectTitle(pullParser.nextText());
					} else if ("ObjectImage".equals(xmlFlag)) {            		
						item.setObjectImage(pullParser.nextText());
					} else if ("ObjectDesc".equals(xmlFlag)) {            		
						item.setObjectDesc(pullParser.nextText());
					} else if ("Url".equals(xmlFlag)) {            		
						item.setUrl(pullParser.nextText());
					} else if ("CreateDateTime".equals(xmlFlag)) {            		
						item.setCreateDateTime(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return destList;
	}
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return AwardAct
	 */
	public static AwardAct XmlParserAwardAct(InputStream inStream) {

		// A single object with no entries; stays null only if parsing fails before the document
		// start.
		AwardAct awardAct = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					awardAct = new AwardAct();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						// A non-numeric ReturnCode stops parsing, so the award fields that follow
						// it stay unset.
						awardAct.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("ActivityPKId".equals(xmlFlag)) {   
						awardAct.setActivityPKId(pullParser.nextText());
					} else if ("AwardPKId".equals(xmlFlag)) {            		
						awardAct.setAwardPKId(pullParser.nextText());
					} else if ("AwardName".equals(xmlFlag)) {            		
						awardAct.setAwardName(pullParser.nextText());
					} else if ("AwardDesc".equals(xmlFlag)) {            		
						awardAct.setAwardDesc(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return awardAct;
	}

	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return AwardRecordList
	 */
	public static AwardRecordList XmlParserAwardRecord(InputStream inStream) {

		// Holds the paging values and one record per LotteryAward element.
		AwardRecordList destList = null;
		// item is the record currently being filled; field tags before the first LotteryAward fail
		// on null and end the parse.
		AwardRecord item = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					destList = new AwardRecordList();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						destList.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("CurrentPageNo".equals(xmlFlag)) {            		
						// Integer.valueOf throws on non-numeric text just as parseInt does, so a
						// bad paging value ends the parse.
						destList.setCurrentPageNo(Integer.valueOf(pullParser.nextText()));
					} else if ("PageSize".equals(xmlFlag)) {            		
						destList.setPageSize(Integer.valueOf(pullParser.nextText()));
					} else if ("TotalNum".equals(xmlFlag)) {            		
						// TotalNum is read as it is sent; the list size comes only from the number
						// of LotteryAward elements.
						destList.setTotalNum(Integer.valueOf(pullParser.nextText()));
					} else if ("LotteryAward".equals(xmlFlag)) {   
						// The record joins the list before its fields are read and is filled in
						// place by the tags that follow.
						item = new AwardRecord();
						destList.getDataList().add(item);
					} else if ("WinPKId".equals(xmlFlag)) {            		
						item.setWinPKId(pullParser.nextText());
					} else if ("ActivityPKId".equals(xmlFlag)) {            		
						item.setActivityPKId(pullParser.nextText());
					} else if ("AwardPKId".equals(xmlFlag)) {
						// AwardPKId is not stored on the record
					} else if ("AwardName".equals(xmlFlag)) {            		
						// The AwardPKId branch above reads no text, so that element's text and end
						// tag go through the loop as ignored events before this tag is reached.
						item.setAwardName(pullParser.nextText());
					} else if ("WinDateTime".equals(xmlFlag)) {            		
						item.setWinDateTime(pullParser.nextText());
					} else if ("ExchangeState".equals(xmlFlag)) {            		
						item.setExchangeState(pullParser.nextText());
					} else if ("ExchangeDateTime".equals(xmlFlag)) {            		
						item.setExchangeDateTime(pullParser.nextText());
					} else if ("ExchangePlace".equals(xmlFlag)) {            		
						item.setExchangePlace(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return destList;
	}
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @param infoType
	 * @return MemberNewsList
	 */
	public static MemberNewsList XmlParserWxInfo(InputStream inStream, String infoType) {

		// Holds the return code and one news entry per DataItem element.
		MemberNewsList destList = null;
		// item is the entry being filled; message tags before the first DataItem hit a null item
		// and end the parse.
		MemberNews item = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					destList = new MemberNewsList();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						destList.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("DataItem".equals(xmlFlag)) {   
						// Added at once and then filled by the Message* tags that follow.
						item = new MemberNews();
						destList.getDataList().add(item);
					} else if ("MessagePKId".equals(xmlFlag)) {            		
						// The message tags are mapped onto the info fields: MessagePKId to the id,
						// MessageTitle to the title, MessageDesc to the description.
						item.setInfoPKId(pullParser.nextText());
					} else if ("MessageTitle".equals(xmlFlag)) {            		
						item.setInfoTitle(pullParser.nextText());
					} else if ("MessageDesc".equals(xmlFlag)) {            		
						item.setInfoDesc(pullParser.nextText());
					} else if ("ImageLinkUrl".equals(xmlFlag)) {            		
						item.setImageLinkUrl(pullParser.nextText());
					} else if ("MessageUrl".equals(xmlFlag)) {            		
						// MessageUrl is stored in the info file name field, not in a URL field.
						item.setInfoFileName(pullParser.nextText());
					} else if ("UpdateDateTime".equals(xmlFlag)) {            		
						item.setUpdateDateTime(pullParser.nextText());
					} else if ("MessageType".equals(xmlFlag)) {   
						// The type comes from each item's MessageType tag in the response.
						item.setInfoType(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return destList;
	}
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return CouponsList
	 */
	public static CouponsList XmlParserCoupons(InputStream inStream) {

		// Holds the return code, one coupon per DataItem element, and the canceled activity ids.
		CouponsList destList = null;
		// item is the coupon being filled; coupon tags before the first DataItem hit a null item
		// and end the parse.
		Coupons item = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					destList = new CouponsList();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						destList.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("DataItem".equals(xmlFlag)) {   
						// The coupon is added at once and then filled by the tags that follow.
						item = new Coupons();
						destList.getDataList().add(item);
					} else if ("ActivityPKId".equals(xmlFlag)) {            		
						item.setActivityPKId(pullParser.nextText());
					} else if ("ActivityTitle".equals(xmlFlag)) {            		
						item.setActivityTitle(pullParser.nextText());
					} else if ("ActivityContent".equals(xmlFlag)) {            		
						item.setActivityContent(pullParser.nextText());
					} else if ("StartDateTime".equals(xmlFlag)) {            		
						item.setStartDateTime(pullParser.nextText());
					} else if ("EndDateTime".equals(xmlFlag)) {            		
						item.setEndDateTime(pullParser.nextText());
					} else if ("NewCouponUseCount".equals(xmlFlag)) {            		
						// The use count is kept as text; nothing here parses it as a number.
						item.setNewCouponUseCount(pullParser.nextText());
					} else if ("ColorType".equals(xmlFlag)) {            		
						item.setColorType(pullParser.nextText());
					} else if ("ShareContent".equals(xmlFlag)) {            		
						item.setShareContent(pullParser.nextText());
					} else if ("CouponPKId".equals(xmlFlag)) {            		
						item.setCouponPKId(pullParser.nextText());
					} else if ("CouponNo".equals(xmlFlag)) {            		
						item.setCouponNo(pullParser.nextText());
					} else if ("ItemContent".equals(xmlFlag)) {            		
						// ItemContent is stored as its raw text; any further parsing of it happens
						// in the model.
						item.setItemContentStr(pullParser.nextText());
					} else if ("ActivityPKIds".equals(xmlFlag)) {            		
						// ActivityPKIds is a different tag from ActivityPKId because names are
						// compared exactly. It sets a field on the list, not on the current
						// coupon, so it works even before any DataItem.
						destList.setCanceledItems(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return destList;
	}
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return CouponsUsedLogList
	 */
	public static CouponsUsedLogList XmlParserCouponsUsedLog(InputStream inStream) {

		// Holds the return code and one log entry per DataItem element.
		CouponsUsedLogList destList = null;
		// item is the log entry being filled; field tags before the first DataItem hit a null item
		// and end the parse.
		CouponsUsedLog item = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					destList = new CouponsUsedLogList();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						destList.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("DataItem".equals(xmlFlag)) {   
						// The log entry is added at once and then filled by the tags that follow.
						item = new CouponsUsedLog();
						destList.getDataList().add(item);
					} else if ("CouponNo".equals(xmlFlag)) {            		
						item.setCouponNo(pullParser.nextText());
					} else if ("PersonMobile".equals(xmlFlag)) {            		
						item.setPersonMobile(pullParser.nextText());
					} else if ("ExchangeDateTime".equals(xmlFlag)) {            		
						item.setExchangeDateTime(pullParser.nextText());
					} else if ("PersonName".equals(xmlFlag)) {            		
						item.setPersonName(pullParser.nextText());
					} else if ("ExchangerPlace".equals(xmlFlag)) {            		
						// The tag is matched as ExchangerPlace; a response that sends
						// ExchangePlace would leave this field unset.
						item.setExchangerPlace(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return destList;
	}
	/**
	 * 解析xml文件返回对象
	 * @param inStream
	 * @return AwardDetail
	 */
	public static AwardDetail XmlParserAwardDetail(InputStream inStream) {

		// Holds the activity fields and a list of awards, one per LotteryAward element.
		AwardDetail awardDetail = null;
		// item is the award being filled; AwardAct objects are reused here as list entries.
		AwardAct item = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inStream, "utf-8");
			int eventType = pullParser.getEventType();
			String xmlFlag="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					awardDetail = new AwardDetail();
					break;
				case XmlPullParser.START_TAG:
					xmlFlag = pullParser.getName();
					if ("ReturnCode".equals(xmlFlag)) {            		
						awardDetail.setReturnCode(Integer.parseInt(pullParser.nextText()));
					} else if ("ActivityPKId".equals(xmlFlag)) {      
						// Activity tags always go to awardDetail, even when they appear inside a
						// LotteryAward element.
						awardDetail.setActivityPKId(pullParser.nextText());
					} else if ("ActivityName".equals(xmlFlag)) {            		
						awardDetail.setActivityName(pullParser.nextText());
					} else if ("ExchangePlace".equals(xmlFlag)) {            		
						awardDetail.setExchangePlace(pullParser.nextText());
					} else if ("ActivityDesc".equals(xmlFlag)) {            		
						awardDetail.setActivityDesc(pullParser.nextText());
					} else if ("SysActivityDesc".equals(xmlFlag)) {            		
						awardDetail.setSysActivityDesc(pullParser.nextText());
					} else if ("ActivityImage".equals(xmlFlag)) {            		
						awardDetail.setActivityImage(pullParser.nextText());
					} else if ("BeginDateTime".equals(xmlFlag)) {            		
						awardDetail.setBeginDateTime(pullParser.nextText());
					} else if ("EndDateTime".equals(xmlFlag)) {            		
						awardDetail.setEndDateTime(pullParser.nextText());
					} else if ("ActivityState".equals(xmlFlag)) {            		
						awardDetail.setActivityState(pullParser.nextText());
					} else if ("LotteryAward".equals(xmlFlag)) {            		
						// The award is added to the detail's list at once and then filled by the
						// Award and Win tags that follow.
						item = new AwardAct();
						awardDetail.getLotteryAwardList().add(item);
					} else if ("AwardPKId".equals(xmlFlag)) {            		
						// Award tags before the first LotteryAward find item null; the exception
						// ends the parse, and later activity fields stay unset.
						item.setAwardPKId(pullParser.nextText());
					} else if ("AwardName".equals(xmlFlag)) {            		
						item.setAwardName(pullParser.nextText());
					} else if ("AwardDesc".equals(xmlFlag)) {            		
						item.setAwardDesc(pullParser.nextText());
					} else if ("WinProbability".equals(xmlFlag)) {            		
						// WinProbability, AwardQty and WinQty are stored as text; nothing here
						// converts them to numbers.
						item.setWinProbability(pullParser.nextText());
					} else if ("AwardQty".equals(xmlFlag)) {            		
						item.setAwardQty(pullParser.nextText());
					} else if ("WinQty".equals(xmlFlag)) {            		
						item.setWinQty(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next(); // 加入到下个标签，执行上面switch里关联的case
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Don't forget to close!
		try {
			// Closed here on both the success and the failure path.
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return awardDetail;
	}
}
