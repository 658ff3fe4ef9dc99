/*
 * Filters a list of account records, each a string map keyed by names such as accountNo,
 * accountType, accountFlag and accountRight, into card-number lists or trimmed maps for different
 * screens. Most filters take the list as a parameter and keep records whose accountType is in a
 * fixed set of codes, and some also test the first six digits of the account number. A few methods
 * read the static AccountList instead, and removeAccount changes it. The electricity helpers build
 * on getCurrentArrMap over that static list. Results keep the order of the source list.
 */
package com.gallalin.info;

import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountInfo {
	/**
	 * Shared record list for the whole process. getFPAccountList, getFPAccountDetailList, the
	 * electricity helpers, removeAccount, findAccountInfoByAccount and removeAppointAccount read
	 * it directly. Most of them iterate it without a null check, so it must stay non-null.
	 */
	public static ArrayList<HashMap<String, String>> AccountList = new ArrayList<HashMap<String, String>>();

	public static HashMap<String, String> accountMap = new HashMap<String, String>();
	/**
	 * 获取卡号列表
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getAccountList(ArrayList<HashMap<String, String>> AccountList) {
		// Maps every record to its accountNo without filtering, so a record lacking that key
		// contributes a null entry. The argument must be non-null because this method has no null
		// guard.
		ArrayList<String> arr = new ArrayList<String>(); 
		for (int i = 0; i < AccountList.size(); i++) {
			arr.add(AccountList.get(i).get("accountNo"));
		}
		return arr;
	}
	public static ArrayList<String> iconArr;
	public static ArrayList<Integer> images;


	
	
	/**
	 *String 获取卡号列表
	 * @return
	 */
	public static String StringAccountList() {
		// Each number is followed by a comma, including the last one. For example, records "A" and
		// "B" give "A,B,", and an empty list gives "".
		String accountlist = ""; 
		for (int i = 0; i < AccountList.size(); i++) {
			accountlist = accountlist+AccountList.get(i).get("accountNo")+",";
		}
		return accountlist;
	}
	public static String StringAccountTypeList() {
        // Walks the same static list in the same order as StringAccountList, so the n-th type here
        // belongs to the n-th number there. Example: types "4" and "C" give "4,C,".
        String typeList = "";
        for (int i = 0; i < AccountList.size(); i++) {
            typeList = typeList+AccountList.get(i).get("accountType")+",";
        }
        return typeList;
    }
	
     public static ArrayList<String> getICAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		// Keeps only records of type "4". The argument must be non-null, whereas
		// getHaveSignAccountListKK applies the same filter but tolerates null.
		ArrayList<String> arr = new ArrayList<String>();
		for (int i = 0; i < AccountList.size(); i++) {
				if("4".equals(AccountList.get(i).get("accountType"))){
					
					arr.add(AccountList.get(i).get("accountNo"));
				}
		}
		return arr;
	}
     
     /**
      * 获取指定的卡类型的accountMap
      * @param AccountList
      * @return
      */

 	public static ArrayList<HashMap<String, String>> getCurrentArrMap(ArrayList<HashMap<String, String>> AccountList) {
 		// Adds the record maps themselves rather than copies, so changes made by a caller show up
 		// in the shared records. getAccountForEletric and getAccountForEletricLogo use this as
 		// their source.
 		ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
 		for (int i = 0; i < AccountList.size(); i++) {
 			String accountType = AccountList.get(i).get("accountType");
 			if("4".equals(accountType) || "2".equals(accountType)) {
 				arrMap.add(AccountList.get(i));
 			}
			
		}
 		return arrMap;
 	}
     
    /**
     * 爱管家：获取卡号列表
     * @param AccountList
     * @return
     */
    public static ArrayList<String> getIGuanJiaAccountList(ArrayList<HashMap<String, String>> AccountList) {
        // Uses the same type filter as getCurrentArrMap, "4" or "2", but returns only the numbers.
        // It is equal to getHaveSignAccountList except that a null argument is not accepted.
        ArrayList<String> arr = new ArrayList<String>(); 
        for (int i = 0; i < AccountList.size(); i++) {
            String accountType = AccountList.get(i).get("accountType");
            if("4".equals(accountType) || "2".equals(accountType)) {
                arr.add(AccountList.get(i).get("accountNo"));
            }
        }
        return arr;
    }
    /**
     * 获取活期cardType类型
     * @param AccountList
     * @return
     */
    public static ArrayList<String> getcurrentAccountList(ArrayList<HashMap<String, String>> AccountList) {
    	ArrayList<String> arr = new ArrayList<String>(); 
    	for (int i = 0; i < AccountList.size(); i++) {
    		String accountType = AccountList.get(i).get("accountType");
    		// Accepts four types: "4", "1", "2" and "0".
    		if("4".equals(accountType) || "1".equals(accountType) || "2".equals(accountType) || "0".equals(accountType)) {
    			arr.add(AccountList.get(i).get("accountNo"));
    		}
    	}
    	return arr;
    }
    
	/**
	 * 智能存期通知单
	 * @param AccountList
	 * @param account
	 * @return
	 */
    public static ArrayList<String> getStagesAccountList(ArrayList<HashMap<String, String>> AccountList,String account) {
		
		ArrayList<String> arr = new ArrayList<String>();
		for (int i = 0; i < AccountList.size(); i++) {
			String accountType = AccountList.get(i).get("accountType");
			String s = AccountList.get(i).get("accountFlag");
			// Types "4", "2" and "0" qualify, minus the account passed in. A null account excludes
			// nothing, because equals(null) is false. Each qualifying record must have an
			// accountNo, since equals is called on it.
			if("4".equals(accountType) || "2".equals(accountType) || "0".equals(accountType)) {
			    if(!AccountList.get(i).get("accountNo").equals(account)){
			        arr.add(AccountList.get(i).get("accountNo"));
			    }
			}
			
		}
		return arr; 
	}
	/**
	 * 活期定期账户
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getRegularAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		for (int i = 0; i < AccountList.size(); i++) {
			String accountType = AccountList.get(i).get("accountType");
			// Only types "3" and "6" pass. This set does not overlap with the one used by
			// getIGuanJiaAccountList.
			if("3".equals(accountType) || "6".equals(accountType) ) {
				arr.add(AccountList.get(i).get("accountNo"));
				
			}			
		}
		return arr;
	}
	
	
	/**
	 * 已开通签约卡 活期和爱管家
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getHaveSignAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		// A null list yields an empty result instead of an exception. The methods below share this
		// guard.
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
							if("4".equals(accountType) || "2".equals(accountType)) {
								arr.add(AccountList.get(i).get("accountNo"));
							}
			}
		}
		
		return arr;
	}
   /**
    * 获取二维码支付支持的卡
    * @param AccountList
    * @return
    */
    public static ArrayList<HashMap<String, String>> getScanAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		// Builds fresh three-key maps, so callers can change the results without touching the
		// shared records. A missing source key becomes a null value.
		ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
						if("4".equals(accountType) || "2".equals(accountType)) {
						    HashMap<String , String> map = new HashMap<String , String>();
						    map.put("accountNo", AccountList.get(i).get("accountNo"));
						    map.put("accountName", AccountList.get(i).get("accountName"));
						    map.put("accountOpenNode", AccountList.get(i).get("accountOpenNode"));
							arr.add(map);
						}
			}
		}
		
		return arr;
	}
	/**
	 * 已开通签约卡 魔卡
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getHaveSignAccountListKK(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
				String accountFlag = AccountList.get(i).get("accountFlag");
						// Only type "4" counts.
						if("4".equals(accountType)) {
							arr.add(AccountList.get(i).get("accountNo"));
						}
			}
		}
		
		return arr;
	}

	/**
	 * 存款证明  获取签约卡和社保卡
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getAccountListKK(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
				
					// Keeps type "4" together with type "D".
					if("4".equals(accountType) || "D".equals(accountType)) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
			}
		}
		
		return arr;
	}
	/**
	 * 已开通签约卡 银联卡
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getHaveSignBINAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
					if("4".equals(accountType)) {
						String accountNo = AccountList.get(i).get("accountNo");
						// Compares the first six characters of the account number with three fixed
						// prefixes. A number shorter than six characters makes substring throw
						// StringIndexOutOfBoundsException.
						String accountNoBIN = accountNo.substring(0, 6);
						if ("621480".equals(accountNoBIN) || "625991".equals(accountNoBIN) || "625990".equals(accountNoBIN)) {
							arr.add(accountNo);
						}
					}
			}
		}
		
		return arr;
	}
	/**
	 * 验密查询账户
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getHaveSignCheckBINAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
					// Uses the same prefix test as getHaveSignBINAccountList but also lets type
					// "C" through. The same six-character minimum applies.
					if("4".equals(accountType) || "C".equals(accountType)) {
						String accountNo = AccountList.get(i).get("accountNo");
						String accountNoBIN = accountNo.substring(0, 6);
						if ("621480".equals(accountNoBIN) || "625991".equals(accountNoBIN) || "625990".equals(accountNoBIN)) {
							arr.add(accountNo);
						}
					}
			}
		}
		
		return arr;
	}
	/**
	 * 获取活转定转出账户卡列表
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getHuoZhuanDingOutAccountNo(ArrayList<HashMap<String, String>> AccountList) {

		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
					// Outgoing side of this transfer: types "2" and "4". Its incoming counterpart,
					// getHuoZhuanDingInAccountNo, uses "3", "4" and "6".
					if("2".equals(accountType) || "4".equals(accountType)) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
			}
		}
		
		return arr;
	}
	/**
	 * 活转定转入账户卡列表
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getHuoZhuanDingInAccountNo(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
					// The incoming set "3", "4", "6" equals the outgoing set of
					// getDingZhuanHuoOutAccountNo, which mirrors the transfer in the other
					// direction.
					if("3".equals(accountType) || "4".equals(accountType) || "6".equals(accountType)) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
			}
		}
		
		return arr;
	}
	
	/**
	 * 获取定转活转出账户卡列表
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getDingZhuanHuoOutAccountNo(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
					String accountRightThird = AccountList.get(i).get("accountRight");
						// Only the type decides inclusion, so the result matches
						// getHuoZhuanDingInAccountNo for the same input.
						if("3".equals(accountType) || "4".equals(accountType) || "6".equals(accountType)) {
							arr.add(AccountList.get(i).get("accountNo"));
						}
			}
		}
		
		return arr;
	}
	/**
	 * 获取定转活转入账户卡列表
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getDingZhuanHuoInAccountNo(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
						// Uses the same set as getHuoZhuanDingOutAccountNo, "2" or "4".
						if("2".equals(accountType) || "4".equals(accountType)) {
							arr.add(AccountList.get(i).get("accountNo"));
						}
			}
		}
		
		return arr;
	}
	
	/**
	 * 贵金属交易账户
	 * @param AccountList
	 * @return
	 */
	public static String getSilverAccount(ArrayList<HashMap<String, String>> AccountList) {
			// Returns "" when no record matches, and this method has no null guard on the list.
			String silverAccount = "";
			// The loop does not stop at the first match, so the last record wins. For accountRight
			// values "10", "01" and "11", the third record's number is returned.
			for (int i = 0; i < AccountList.size(); i++) {
				// substring(0) returns the whole string, so the test checks whether accountRight
				// starts with "1". Every record must have a non-null accountRight.
				String accountRightFirst = AccountList.get(i).get("accountRight").substring(0);
				if(accountRightFirst.startsWith("1")){
					 silverAccount = AccountList.get(i).get("accountNo");
				}
			}
		return silverAccount;
	}

	/**
	 * 获取签约卡（排除类型C，仅已开通的账户）
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getSignAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
				String accountFlag = AccountList.get(i).get("accountFlag");
				// Of the filters here that return account lists, this is the only one that tests
				// accountFlag. A record passes when its type is anything but "C" and its flag is
				// exactly "1". A record whose flag is missing is dropped.
				if (!"C".equals(accountType)) {
					if("1".equals(accountFlag)) {//1 开通
								arr.add(AccountList.get(i).get("accountNo"));
					}
				}
			}
		}
		
		return arr;
	}


	/**
	 * 国币贷查询账户获取
	 */
	public static ArrayList<String> getCreditSignAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountFlag = AccountList.get(i).get("accountFlag");
				// Matches type "C" only, which gives the same result as getCreditAccountList.
				if("C".equals(AccountList.get(i).get("accountType"))) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
				}
			}
		return arr;
	}
	
	/**
	 * 挂失账户
	 */
	public static ArrayList<String> getHangingAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				String accountType = AccountList.get(i).get("accountType");
				// Accepts seven types: "4", "1", "2", "3", "6", "0" and "C".
				if("4".equals(accountType) || "1".equals(accountType) || "2".equals(accountType) || "3".equals(accountType) || "6".equals(accountType) || "0".equals(accountType) || "C".equals(accountType)) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
				}
			}
		return arr;
	}
	
	/**
	 * 国币贷账户获取
	 */
	public static ArrayList<String> getCreditAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				if("C".equals(AccountList.get(i).get("accountType"))) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
				}
			}
		return arr;
	}

	/**
	 * 查询历史业务账户获取
	 */
	public static ArrayList<String> getQueryHisAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
				// Accepts "4", "2", "0" and "C". getQueryHisAccountList2 below uses the same set
				// without "C".
				if("4".equals(accountType) || "2".equals(accountType) || "0".equals(accountType) || "C".equals(accountType)) {
					arr.add(AccountList.get(i).get("accountNo"));
				}
			}
		}
		
		return arr;
	}

	public static ArrayList<String> getQueryHisAccountList2(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
						// The same filter as getQueryHisAccountList, except that type "C" is left
						// out.
						if("4".equals(accountType) || "2".equals(accountType) || "0".equals(accountType) ) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
				
			}
		}
		
		return arr; 
	}

	/**
	 * 获取签约卡 活期一卡通
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getSignCurrentAndCreditAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
				String accountFlag = AccountList.get(i).get("accountFlag");
							// Accepts "4", "2" and "C". The flag read above does not affect the
							// result.
							if("4".equals(accountType) || "2".equals(accountType) || "C".equals(accountType)) {
								arr.add(AccountList.get(i).get("accountNo"));
							}
			}
		}
		
		return arr;
	}
	
	
	/**
	 * 获取签约卡，排除卡BIN为622717的账户
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getSignCurrentAndCreditAccountListThree(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
				String accountFlag = AccountList.get(i).get("accountFlag");
				if("4".equals(accountType) || "2".equals(accountType) || "C".equals(accountType)) {
					String accountNo = AccountList.get(i).get("accountNo");
					// Uses the same type set as getSignCurrentAndCreditAccountList and
					// additionally drops numbers whose first six characters equal one prefix. Each
					// qualifying number must be at least six characters long.
					String accountNoBIN = accountNo.substring(0, 6);
					if (!"622717".equals(accountNoBIN)) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
				}
			}
		}
		
		return arr;
	}
	
	
	
	/**
	 * 理财可见账户
	 * @return
	 */
	public static ArrayList<String> getFPAccountList() {
		// Reads the static list rather than taking a parameter. A local variable with the same
		// name shadows the field.
		ArrayList<HashMap<String, String>> AccountList = AccountInfo.AccountList;
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				String accountType = AccountList.get(i).get("accountType");
				String accountFlag = AccountList.get(i).get("accountFlag");
				// Accepts "0", "2", "4" and "7". getFPAccountDetailList uses the same set, so both
				// results line up record for record.
				if("0".equals(accountType) || "2".equals(accountType) || "4".equals(accountType) || "7".equals(accountType)) {
				    arr.add(AccountList.get(i).get("accountNo"));
				}
			}
		}
		return arr;
	}
	/**
	 * 获取到理财可见得账户详情列表
	 * @return
	 */
	public static ArrayList<HashMap<String, String>> getFPAccountDetailList() {
		ArrayList<HashMap<String, String>> accountDetailList = new ArrayList<HashMap<String,String>>();
		// Returns the shared record maps themselves, in the same order as getFPAccountList. There
		// is no null guard on the static list.
		for(int i=0;i<AccountList.size();i++){
			String accountType = AccountList.get(i).get("accountType");
			if("0".equals(accountType) || "2".equals(accountType) || "4".equals(accountType) || "7".equals(accountType)) {
			    accountDetailList.add(AccountList.get(i));
			}
		}
		return accountDetailList;
	}
	/**
	 * 社保卡
	  * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getSdtkAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				String accountNo = AccountList.get(i).get("accountNo");
				String accountType = AccountList.get(i).get("accountType");
					 // Only type "D" passes. getSignSdtkAccountList applies the identical filter.
					 if("D".equals(accountType)) {
						
							arr.add(accountNo);
						
					}	
			}
		}
		
		return arr;
	}
	/**
	 * 社保卡签约卡
	 * @param AccountList
	 * @return
	 */
	public static ArrayList<String> getSignSdtkAccountList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			for (int i = 0; i < AccountList.size(); i++) {
				
				String accountType = AccountList.get(i).get("accountType");
				String accountNo = AccountList.get(i).get("accountNo");
					 if("D".equals(accountType)) {
							arr.add(accountNo);
					}	
			}
		}
		
		return arr;
	}
    
    /**
     * 获取可用于支付的账户
     * @param AccountList
     * @return
     */
    public static ArrayList<String> getSignCanPayBankAccountList(ArrayList<HashMap<String, String>> AccountList) {
        ArrayList<String> arr = new ArrayList<String>();
        if (!(AccountList == null)) {
            for (int i = 0; i < AccountList.size(); i++) {
                
                String accountType = AccountList.get(i).get("accountType");
                // Accepts "4", "2", "C" and "D".
                if("4".equals(accountType) || "2".equals(accountType) || "C".equals(accountType) || "D".equals(accountType)) {
                    arr.add(AccountList.get(i).get("accountNo"));
                }
            }
        }
        
        return arr;
    }
	/**
	 * 获取转账的账户
	 */	
	public static ArrayList<String> getSdtkTransferList(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<String> arr = new ArrayList<String>();
		if (!(AccountList == null)) {
			
			for (int i = 0; i < AccountList.size(); i++) {
				String accountType = AccountList.get(i).get("accountType");
				String accountNo = AccountList.get(i).get("accountNo");
				// Widens the payment set with types "1" and "0", for six types in total.
				if("4".equals(accountType) || "2".equals(accountType) || "C".equals(accountType) || "1".equals(accountType) || "0".equals(accountType) || "D".equals(accountType)) {
						arr.add(AccountList.get(i).get("accountNo"));
					}
			}
		}
		
		return arr;
	}
	
	/**
	 * 
	 * 获取电费的账户：排除已经签约缴费的账户
	 *@param listBindedAccounts:已绑定的电费账户
	 * @return  type为4或2且未绑定的账户号
	 */
	public static ArrayList<String> getAccountForEletric(List<HashMap<String,String>> listBindedAccounts) {
		ArrayList<String> accountList=new ArrayList<String>();
		// Starts from the static records of type "4" or "2" and keeps those whose number is absent
		// from listBindedAccounts. That argument must be non-null, and an empty one returns every
		// candidate.
		ArrayList<HashMap<String, String>> currentArrayMap = getCurrentArrMap(AccountList);
		for (int i=0;i<currentArrayMap.size();i++) {
			int j=0;
			for (;j<listBindedAccounts.size();j++) {
				// The comparison calls equals on the candidate's number, so that number must be
				// non-null. A bound entry with no accountNo simply never matches.
				if (currentArrayMap.get(i).get("accountNo").equals(listBindedAccounts.get(j).get("accountNo"))) {
					break;
				}
			}
			// The inner index reaching the list size means no match was found. For example,
			// candidates A and B with bound list [B] give [A]. The cost is candidates times bound
			// entries.
			if (j>=listBindedAccounts.size()) {
				accountList.add(currentArrayMap.get(i).get("accountNo"));
			}
		}
		return accountList;
	}
	
	
	/**
	 * 全民付电费相关信息
	 * 获取电费的账户：排除已经签约缴费的账户
	 *@param listBindedAccounts:已绑定的电费账户
	 * @return  type为4或2且未绑定的账户信息
	 */
	public static ArrayList<HashMap<String,String>> getAccountForEletricLogo(List<HashMap<String,String>> listBindedAccounts) {
		ArrayList<HashMap<String,String>> accountList = new ArrayList<HashMap<String, String>>();
		// Uses the same candidate and exclusion logic as getAccountForEletric but returns maps
		// shaped like the bound-account records.
		ArrayList<HashMap<String, String>> currentArrayMap = getCurrentArrMap(AccountList);
		for (int i=0;i<currentArrayMap.size();i++) {
			int j=0;
			for (;j<listBindedAccounts.size();j++) {
				if (currentArrayMap.get(i).get("accountNo").equals(listBindedAccounts.get(j).get("accountNo"))) {
					break;
				}
			}
			if (j>=listBindedAccounts.size()) {
				HashMap<String,String> bankAccountm = new HashMap<String, String>();
				// The candidate's number goes under bindAccount. The next four keys get the same
				// fixed values for every entry.
				bankAccountm.put("bindAccount", currentArrayMap.get(i).get("accountNo"));
				
				bankAccountm.put("accountOpenBankLog", "tailong_log");
				bankAccountm.put("accountOpenNode", "313345010019");
				bankAccountm.put("accountOpenNodeName", "示例金融机构");
				
				bankAccountm.put("accFlag", "0");
				accountList.add(bankAccountm);
			}
		}
		return accountList;
	}
	
	/**
	 * 将分户号和所有挂账户拆分成账户列表
	 * @param list 代缴费列表的账户信息
	 * @return
	 */
	public static ArrayList<HashMap<String, String>> getEletricAccount(List<HashMap<String, String>> list) {
		
	    ArrayList<HashMap<String,String>> listAccounts=new ArrayList<HashMap<String,String>>();
	    // list.size() is re-read on every pass, so removals made during merging shorten the outer
	    // loop too.
	    for (int i=0;i<list.size();i++) {
	        HashMap<String, String> mapAccounts =  new HashMap<String, String>();
	        HashMap<String, String> map=list.get(i);
	        mapAccounts.put("accountNo", map.get("accountNo"));
	        mapAccounts.put("accountName", map.get("accountName"));
	        mapAccounts.put("accountType", map.get("accountType"));
	        mapAccounts.put("OriTranDate", map.get("OriTranDate"));
	        mapAccounts.put("offlineBalance", map.get("offlineBalance"));
	        mapAccounts.put("OriTranSeqNo", map.get("OriTranSeqNo"));
	        // Grouping happens only when StringUtil.isNotBlank accepts the type. Otherwise the
	        // record is copied without a banks key and its duplicates are not merged.
	        if(StringUtil.isNotBlank(map.get("accountType")) || "B".equals(map.get("accountType"))) {
	        	List<HashMap<String,String>> banksList=new ArrayList<HashMap<String,String>>();

		        HashMap<String,String> bankmap =  new HashMap<String, String>();
		        // The record's own bank details form the first element of its bank list.
		        bankmap.put("accountOpenBankLog", map.get("accountOpenBankLog"));
		        bankmap.put("bindAccount", map.get("bindAccount"));
		        bankmap.put("bindAccountName", map.get("bindAccountName"));
		        bankmap.put("accountOpenNodeName", map.get("accountOpenNodeName"));
		        bankmap.put("accountOpenNode", map.get("accountOpenNode"));
		        banksList.add(bankmap);
		        // 合并同一分户号的后续记录，并从列表中移除
		        for (int j=i+1; j<list.size(); j++) {
		            HashMap<String, String> map1=list.get(j);
		            if(map.get("accountNo").equals(map1.get("accountNo"))) {
		                HashMap<String,String> bankmap1=new HashMap<String,String>();
	                	 bankmap1.put("accountOpenBankLog", map1.get("accountOpenBankLog"));
	                	 bankmap1.put("bindAccount", map1.get("bindAccount"));
	                	 bankmap1.put("bindAccountName", map1.get("bindAccountName"));
	                	 bankmap1.put("accountOpenNodeName", map1.get("accountOpenNodeName"));
	                	 bankmap1.put("accountOpenNode", map1.get("accountOpenNode"));
		                banksList.add(bankmap1);
		                // Removing the merged record shifts later elements left. The j-- makes the
		                // loop re-examine the same index, and the outer loop never sees the
		                // removed record again. For input N1/a, N2/b, N1/c, the output is N1 with
		                // [a, c] and N2 with [b], and the input list is left as N1/a, N2/b. The
		                // caller's list must therefore be mutable and is changed in place.
		                list.remove(j);
		                j--;
		            }
		        }
	               
		        // Stores the string form of the list, a bracketed list of {key=value} maps whose
		        // key order follows HashMap and is unspecified.
		        mapAccounts.put("banks", banksList.toString());
	        }
	        listAccounts.add(mapAccounts);
		}
	    return listAccounts;
	}
	
	public static void removeAccount(String account)
    {
		// A blank number leaves the list unchanged.
		if(StringUtil.isBlank(account)) {
			return;
		}
	    int position = -1;
	    // Stops at the first record with this number, so only one duplicate is removed per call.
	    // The shared list is changed in place.
	    for(int i=0;i<AccountList.size();i++)
	    {
	        if(account.equals(AccountList.get(i).get("accountNo")))
	        {
	            position = i;
	            break;
	        }
	    }
	    
	    if(position>=0){
	        AccountList.remove(position);
	    }
    }
	
	/**
	 * Returns null for a blank number or when nothing matches. Otherwise it returns the live
	 * shared map of the first match.
	 */
	public static HashMap<String, String> findAccountInfoByAccount(String account)
    {
        if(StringUtil.isBlank(account)) {
            return null;
        }
        
        int position = -1;
        for(int i=0;i<AccountList.size();i++)
        {
            if(account.equals(AccountList.get(i).get("accountNo")))
            {
                position = i;
                break;
            }
        }
        
        return position >= 0 ? AccountList.get(position) : null;
    }
	
	/**
	 * Keeps the static records whose six-character prefix occurs anywhere in useCard, then removes
	 * those whose eight-character prefix occurs in exceptCard. Because indexOf does a substring
	 * search, both arguments can hold several prefixes joined together. Both must be non-null.
	 */
	public static ArrayList<HashMap<String, String>> removeAppointAccount(String useCard, String exceptCard){
	    ArrayList<HashMap<String, String>> removeAppointAccountList = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> leaveAccountList = new ArrayList<HashMap<String, String>>();
	    for(HashMap<String, String> account : AccountList){
	        // Every record needs an accountNo of at least six characters. Records that survive
	        // this step need eight characters for the second step.
	        String accountNoBIN = account.get("accountNo").substring(0, 6);
	        if(useCard.indexOf(accountNoBIN) != -1){
	            leaveAccountList.add(account);
	        }
	    }
	    for(HashMap<String, String> account : leaveAccountList){
	        String accountNoBIN = account.get("accountNo").substring(0, 8);
	        if(exceptCard.indexOf(accountNoBIN) != -1){
	            removeAppointAccountList.add(account);
	        }
	    }
	    // removeAll compares maps with equals, so any survivor whose contents equal a removed
	    // record is dropped too. For example, with useCard "123456,654321" and exceptCard
	    // "12345678", the number "1234567890" passes the first step and is removed here.
	    leaveAccountList.removeAll(removeAppointAccountList);
	    
	    return leaveAccountList;
	}
	
	/**
	 * 获取类型为D、4、2、C的账户
	 */	
	public static ArrayList<HashMap<String, String>> getAccountCreditAndstdCrad(ArrayList<HashMap<String, String>> AccountList) {
		
		ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
		if (!(AccountList == null)) {
			
			for (int i = 0; i < AccountList.size(); i++) {
				// A fresh map is created on every pass but added only when a branch matches. The
				// three branches store the same two keys, so the net filter is types "D", "4", "2"
				// and "C" in their original order.
				HashMap<String, String> map = new HashMap<String, String>();
				String accountNo = AccountList.get(i).get("accountNo");
				String accountType = AccountList.get(i).get("accountType");
				if("D".equals(accountType)) {
					map.put("accountNo", accountNo);
					map.put("accountType", accountType);
					arr.add(map);
				}else if("4".equals(accountType) || "2".equals(accountType) ) {
					map.put("accountNo", accountNo);
					map.put("accountType", accountType);
					arr.add(map);
				}else if("C".equals(AccountList.get(i).get("accountType"))) {
					map.put("accountNo", accountNo);
					map.put("accountType", accountType);
					arr.add(map);
				}
			}
		}
		
		return arr;
	}
}
