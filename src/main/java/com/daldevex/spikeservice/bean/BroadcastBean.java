/*
 * Holds one broadcast's text, recipient list, schedule, delivery progress and response settings,
 * with its id as its only identity. Several getters turn null into defaults, and setMessage keeps
 * the part count (factor) and, for an unsaved bean, a transaction code in step with the text.
 * asAnother and asParts160 build new beans for a resend or for a long message cut into pieces,
 * sync pulls delivery progress from another bean, and compareTo orders beans by send date joined
 * with send time of day, rewriting timeToSend on both as it goes.
 */
package com.daldevex.spikeservice.bean;

import com.daldevex.spikeservice.utils.SpikeRandomNoHelper;
import com.daldevex.spikeservice.utils.SpikeServiceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BroadcastBean implements Serializable, Comparable<BroadcastBean>
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Sole key for equals and hashCode; while it is null, setMessage treats the bean as new and
	 * generates a transaction code.
	 */
	private Long id;
	private String subject;
	private String message;
	private String eventName;
	/**
	 * Integer tracking id, separate from the Long dbTrackBackId; only trackBackId is carried into
	 * copies.
	 */
	private Integer trackBackId;
	private String numbersToReach;
	private String completedBatch;
	private String failedToSend;
	private Boolean authorizeCast;
	private Integer validNumbers;
	private String scheduleCode;
	private String status;
	private Boolean delivered;
	private Integer smsType;
	private Boolean wapPush;
	/**
	 * Count of 160-character parts; set by setMessage, forced to 1 by asParts160, and computed on
	 * demand while null.
	 */
	private Integer factor;
	private Boolean retryAlways;
	private String comments;
	/**
	 * dateToSend carries the day and timeToSend the time of day; compareTo merges them into
	 * timeToSend.
	 */
	private java.util.Date dateToSend;
	private java.util.Date timeToSend;
	private java.util.Date scheduledTime;
	private String responseTag;
	private Boolean awaitResponse;
	private Boolean responseClosed;
	private Boolean opinionPoll;
	private Boolean madex;
	private String replyLine;
	private String urlLine;
	private String optionHashString;
	private Integer responseCount;
	private String transactionCode;
	private String castStatusMessage;
	private String accountId;
	private Boolean personalized;
	private String personalizedStrat;
	private String binaryTag;
	private Integer totalSentBatch;
	private String messageOnlineRoute;
	private Boolean useOnlineRoute;
	private Boolean secret;
	private Boolean useQuotaCheck;
	private Long dbTrackBackId;
	
	public Long getId()
	{
		return id;
	}
	
	public void setId(Long id)
	{
		this.id = id;
	}
	
	@Override
	public int hashCode()
	{
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}
	
	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof BroadcastBean))
		{
			return false;
		}
		BroadcastBean other = (BroadcastBean) object;
		// Two null ids count as equal, so every unsaved bean equals every other unsaved bean and
		// they collapse to one entry in a hash set.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public String toString()
	{
		// getValidNumbers may count and cache numbers here, so printing a bean can set
		// validNumbers.
		return getSubject() + " to " + getValidNumbers() + " No(s) | " + getMessage() + ";";
	}
	
	/**
	 * Null reads as FALSE, as in several other flag getters; getOpinionPoll, getResponseClosed and
	 * getDelivered return null as stored, and getUseQuotaCheck defaults to TRUE instead.
	 */
	public Boolean getSecret()
	{
		if (secret == null) return Boolean.FALSE;
		return secret;
	}
	
	public String getBinaryTag()
	{
		if (binaryTag == null) return "";
		return binaryTag;
	}
	
	public void setBinaryTag(String binaryTag)
	{
		this.binaryTag = binaryTag;
	}
	
	public String getAccountId()
	{
		return accountId;
	}
	
	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}
	
	public Integer getTotalSentBatch()
	{
		return totalSentBatch;
	}
	
	public void setTotalSentBatch(Integer totalSentBatch)
	{
		this.totalSentBatch = totalSentBatch;
	}
	
	public void setSecret(Boolean secret)
	{
		this.secret = secret;
	}
	
	public String getReplyLine()
	{
		return replyLine;
	}
	
	public String getTransactionCode()
	{
		// A bean without a transaction code reports this fixed default instead of null.
		if (transactionCode == null) return "0000000000000";
		return transactionCode;
	}
	
	public String getCastStatusMessage()
	{
		return castStatusMessage;
	}
	
	public Boolean getPersonalized()
	{
		if (personalized == null) return Boolean.FALSE;
		return personalized;
	}
	
	public void setPersonalized(Boolean personalized)
	{
		this.personalized = personalized;
	}
	
	public String getPersonalizedStrat()
	{
		return personalizedStrat;
	}
	
	public void setPersonalizedStrat(String personalizedStrat)
	{
		this.personalizedStrat = personalizedStrat;
	}
	
	public void setCastStatusMessage(String castStatusMessage)
	{
		this.castStatusMessage = castStatusMessage;
	}
	
	public void setTransactionCode(String transactionCode)
	{
		this.transactionCode = transactionCode;
	}
	
	public void setReplyLine(String replyLine)
	{
		this.replyLine = replyLine;
	}
	
	public String getOptionHashString()
	{
		return optionHashString;
	}
	
	public void setOptionHashString(String optionHashString)
	{
		this.optionHashString = optionHashString;
	}
	
	public Boolean getMadex()
	{
		if (madex == null) return Boolean.FALSE;
		return madex;
	}
	
	public String getMessageOnlineRoute()
	{
		return messageOnlineRoute;
	}
	
	public void setMessageOnlineRoute(String messageOnlineRoute)
	{
		this.messageOnlineRoute = messageOnlineRoute;
	}
	
	public Boolean getUseOnlineRoute()
	{
		if (useOnlineRoute == null) return Boolean.FALSE;
		
		return useOnlineRoute;
	}
	
	public void setUseOnlineRoute(Boolean useOnlineRoute)
	{
		this.useOnlineRoute = useOnlineRoute;
	}
	
	public java.util.Date getScheduledTime()
	{
		return scheduledTime;
	}
	
	public void setScheduledTime(java.util.Date scheduledTime)
	{
		this.scheduledTime = scheduledTime;
	}
	
	public void setMadex(Boolean madex)
	{
		this.madex = madex;
	}
	
	public Integer getResponseCount()
	{
		if (responseCount == null) return 0;
		return responseCount;
	}
	
	public void setResponseCount(Integer responseCount)
	{
		this.responseCount = responseCount;
	}
	
	public String getUrlLine()
	{
		return urlLine;
	}
	
	public void setUrlLine(String urlLine)
	{
		this.urlLine = urlLine;
	}
	
	public Boolean getOpinionPoll()
	{
		return opinionPoll;
	}
	
	public void setOpinionPoll(Boolean opinionPoll)
	{
		this.opinionPoll = opinionPoll;
	}
	
	public Boolean getResponseClosed()
	{
		return responseClosed;
	}
	
	public void setResponseClosed(Boolean responseClosed)
	{
		this.responseClosed = responseClosed;
	}
	
	public Boolean getUseQuotaCheck()
	{
		if (useQuotaCheck == null) return Boolean.TRUE;
		return useQuotaCheck;
	}
	
	public void setUseQuotaCheck(Boolean useQuotaCheck)
	{
		this.useQuotaCheck = useQuotaCheck;
	}
	
	/**
	 * Copies settings into a new bean with castTime as both send date and send time. Fields are
	 * read directly, so nulls stay null in the copy; id, accountId, secret, personalization,
	 * binaryTag, online route, totalSentBatch, castStatusMessage and dbTrackBackId are left unset,
	 * and a non-null message gives the copy a fresh transaction code.
	 */
	public BroadcastBean asAnother(java.util.Date castTime)
	{
		BroadcastBean bcast = new BroadcastBean();
		bcast.setAuthorizeCast(authorizeCast);
		bcast.setAwaitResponse(awaitResponse);
		bcast.setComments(comments);
		bcast.setCompletedBatch(completedBatch);
		// setDateToSend also sets scheduledTime to castTime, but the later setScheduledTime
		// replaces it with this bean's scheduledTime, so this ordering decides which value wins.
		bcast.setDateToSend(castTime);
		bcast.setDelivered(delivered);
		bcast.setEventName(eventName);
		bcast.setFailedToSend(failedToSend);
		bcast.setMadex(madex);
		bcast.setMessage(message);
		bcast.setNumbersToReach(numbersToReach);
		bcast.setOpinionPoll(opinionPoll);
		bcast.setOptionHashString(optionHashString);
		bcast.setReplyLine(replyLine);
		bcast.setResponseClosed(responseClosed);
		bcast.setResponseCount(responseCount);
		bcast.setResponseTag(responseTag);
		bcast.setRetryAlways(retryAlways);
		bcast.setScheduleCode(scheduleCode);
		bcast.setScheduledTime(scheduledTime);
		bcast.setSmsType(smsType);
		bcast.setStatus(status);
		bcast.setSubject(subject);
		bcast.setTimeToSend(castTime);
		bcast.setTrackBackId(trackBackId);
		bcast.setUrlLine(urlLine);
		bcast.setUseQuotaCheck(useQuotaCheck);
		bcast.setValidNumbers(validNumbers);
		bcast.setWapPush(wapPush);
		return bcast;
	}
	
	/**
	 * Same copy as asAnother(Date), but keeping this bean's own send date and time.
	 */
	public BroadcastBean asAnother()
	{
		BroadcastBean bcast = new BroadcastBean();
		bcast.setAuthorizeCast(authorizeCast);
		bcast.setAwaitResponse(awaitResponse);
		bcast.setComments(comments);
		bcast.setCompletedBatch(completedBatch);
		bcast.setDateToSend(dateToSend);
		bcast.setDelivered(delivered);
		bcast.setEventName(eventName);
		bcast.setFailedToSend(failedToSend);
		bcast.setMadex(madex);
		bcast.setMessage(message);
		bcast.setNumbersToReach(numbersToReach);
		bcast.setOpinionPoll(opinionPoll);
		bcast.setOptionHashString(optionHashString);
		bcast.setReplyLine(replyLine);
		bcast.setResponseClosed(responseClosed);
		bcast.setResponseCount(responseCount);
		bcast.setResponseTag(responseTag);
		bcast.setRetryAlways(retryAlways);
		bcast.setScheduleCode(scheduleCode);
		bcast.setScheduledTime(scheduledTime);
		bcast.setSmsType(smsType);
		bcast.setStatus(status);
		bcast.setSubject(subject);
		bcast.setTimeToSend(timeToSend);
		bcast.setTrackBackId(trackBackId);
		bcast.setUrlLine(urlLine);
		bcast.setUseQuotaCheck(useQuotaCheck);
		bcast.setValidNumbers(validNumbers);
		bcast.setWapPush(wapPush);
		return bcast;
	}
	
	/**
	 * Splits the message into pieces and returns one bean per piece, each with factor 1 and the
	 * other settings copied as asAnother does.
	 */
	public List<BroadcastBean> asParts160()
	{
		List<BroadcastBean> parts = new ArrayList<BroadcastBean>();
		// Pieces come from breakMessageIntoParts with 157 as the size argument.
		List<String> msgParts = SpikeServiceUtils.breakMessageIntoParts(getMessage(), 157);
		for (String string : msgParts)
		{
			BroadcastBean bcast = new BroadcastBean();
			bcast.setAuthorizeCast(authorizeCast);
			bcast.setAwaitResponse(awaitResponse);
			bcast.setComments(comments);
			bcast.setCompletedBatch(completedBatch);
			bcast.setDateToSend(dateToSend);
			bcast.setDelivered(delivered);
			bcast.setEventName(eventName);
			bcast.setFailedToSend(failedToSend);
			bcast.setMadex(madex);
			// setMessage computes a factor and generates a fresh transaction code for each piece;
			// setFactor(1) comes after it so that it overrides whatever setMessage computed.
			bcast.setMessage(string);
			bcast.setFactor(1);
			bcast.setNumbersToReach(numbersToReach);
			bcast.setOpinionPoll(opinionPoll);
			bcast.setOptionHashString(optionHashString);
			bcast.setReplyLine(replyLine);
			bcast.setResponseClosed(responseClosed);
			bcast.setResponseCount(responseCount);
			bcast.setResponseTag(responseTag);
			bcast.setRetryAlways(retryAlways);
			bcast.setScheduleCode(scheduleCode);
			bcast.setScheduledTime(scheduledTime);
			bcast.setSmsType(smsType);
			bcast.setStatus(status);
			bcast.setSubject(subject);
			bcast.setTimeToSend(timeToSend);
			bcast.setTrackBackId(trackBackId);
			bcast.setUrlLine(urlLine);
			bcast.setUseQuotaCheck(useQuotaCheck);
			bcast.setValidNumbers(validNumbers);
			bcast.setWapPush(wapPush);
			parts.add(bcast);
		}
		
		return parts;
	}
	
	/**
	 * Pulls delivery progress from cast into this bean and returns this. A null message on cast is
	 * ignored by setMessage, while a non-null one recomputes factor; validNumbers comes through
	 * cast's getter, so cast may count its numbers first.
	 */
	public BroadcastBean sync(BroadcastBean cast)
	{
		this.setComments(cast.getComments());
		this.setCompletedBatch(cast.getCompletedBatch());
		this.setDelivered(cast.getDelivered());
		this.setEventName(cast.getEventName());
		this.setFailedToSend(cast.getFailedToSend());
		this.setMessage(cast.getMessage());
		this.setNumbersToReach(cast.getNumbersToReach());
		this.setStatus(cast.getStatus());
		this.setTimeToSend(cast.getTimeToSend());
		this.setValidNumbers(cast.getValidNumbers());
		
		return this;
	}
	
	public java.util.Date getDateToSend()
	{
		return dateToSend;
	}
	
	/**
	 * Keeps scheduledTime equal to the new date; a caller wanting a different scheduledTime has to
	 * set it afterwards.
	 */
	public void setDateToSend(java.util.Date dateToSend)
	{
		this.dateToSend = dateToSend;
		this.setScheduledTime(this.dateToSend);
	}
	
	public Boolean getAwaitResponse()
	{
		if (awaitResponse == null) return Boolean.FALSE;
		return awaitResponse;
	}
	
	public void setAwaitResponse(Boolean awaitResponse)
	{
		this.awaitResponse = awaitResponse;
	}
	
	/**
	 * Counts the entries filterGsmFromDump keeps from numbersToReach on first read and caches the
	 * count. setNumbersToReach does not clear it, so the count reflects the list seen at that
	 * first read unless setValidNumbers resets it.
	 */
	public synchronized Integer getValidNumbers()
	{
		if (validNumbers == null)
		{
			validNumbers = SpikeServiceUtils.filterGsmFromDump(getNumbersToReach()).size();
		}
		return validNumbers;
	}
	
	public String getScheduleCode()
	{
		return scheduleCode;
	}
	
	public void setScheduleCode(String scheduleCode)
	{
		this.scheduleCode = scheduleCode;
	}
	
	public void setValidNumbers(Integer validNumbers)
	{
		this.validNumbers = validNumbers;
	}
	
	public Boolean getRetryAlways()
	{
		if (retryAlways == null) return Boolean.FALSE;
		return retryAlways;
	}
	
	public void setRetryAlways(Boolean retryAlways)
	{
		this.retryAlways = retryAlways;
	}
	
	/**
	 * Null reads as an empty string here and in getFailedToSend and getComments.
	 */
	public String getCompletedBatch()
	{
		if (completedBatch == null) return "";
		return completedBatch;
	}
	
	public void setCompletedBatch(String completedBatch)
	{
		this.completedBatch = completedBatch;
	}
	
	public String getNumbersToReach()
	{
		return numbersToReach;
	}
	
	public Integer getSmsType()
	{
		// Null reads as code 0, which BroadcastType.valueTypeOf maps to BASIC.
		if (smsType == null) return 0;
		return smsType;
	}
	
	public void setSmsType(Integer smsType)
	{
		this.smsType = smsType;
	}
	
	public String getResponseTag()
	{
		return responseTag;
	}
	
	public void setResponseTag(String responseTag)
	{
		this.responseTag = responseTag;
	}
	
	public Boolean getWapPush()
	{
		if (wapPush == null) return Boolean.FALSE;
		return wapPush;
	}
	
	public Integer getTrackBackId()
	{
		return trackBackId;
	}
	
	public void setTrackBackId(Integer trackBackId)
	{
		this.trackBackId = trackBackId;
	}
	
	public Long getDbTrackBackId()
	{
		return dbTrackBackId;
	}
	
	public void setDbTrackBackId(Long dbTrackBackId)
	{
		this.dbTrackBackId = dbTrackBackId;
	}
	
	public void setWapPush(Boolean wapPush)
	{
		this.wapPush = wapPush;
	}
	
	public void setNumbersToReach(String numbersToReach)
	{
		this.numbersToReach = numbersToReach;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	/**
	 * Null is ignored and leaves message, factor and transaction code unchanged. The first message
	 * on a bean without an id triggers a new transaction code, and every accepted message
	 * recomputes factor.
	 */
	public void setMessage(String message)
	{
		if (message == null) return;
		if (this.message == null && id == null)
		{
			setTransactionCode(SpikeRandomNoHelper.generateKey(15));
		}
		this.message = message;
		setFactor(calculateFactor(message));
	}
	
	/**
	 * Ceiling of length over 160: 160 chars gives 1, 161 gives 1 + 1 = 2, 320 gives 2, an empty
	 * string gives 0, and null gives 1.
	 */
	private int calculateFactor(String message)
	{
		if (message != null)
		{
			int charCount = message.length();
			return (charCount / 160) + ((charCount % 160) > 0 ? 1 : 0);
		} else
		{
			return 1;
		}
	}
	
	public Integer getFactor()
	{
		// An unset factor is derived from the current message without being stored.
		if (factor == null) return calculateFactor(getMessage());
		return factor;
	}
	
	public void setFactor(Integer factor)
	{
		this.factor = factor;
	}
	
	public String getEventName()
	{
		return eventName;
	}
	
	public void setEventName(String eventName)
	{
		this.eventName = eventName;
	}
	
	public String getSubject()
	{
		return subject;
	}
	
	public void setSubject(String subject)
	{
		this.subject = subject;
	}
	
	public java.util.Date getTimeToSend()
	{
		return timeToSend;
	}
	
	public void setTimeToSend(java.util.Date timeToSend)
	{
		this.timeToSend = timeToSend;
	}
	
	public Boolean getDelivered()
	{
		return delivered;
	}
	
	public void setDelivered(Boolean delivered)
	{
		this.delivered = delivered;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getComments()
	{
		if (comments == null) return "";
		return comments;
	}
	
	public void setComments(String comments)
	{
		this.comments = comments;
	}
	
	public String getFailedToSend()
	{
		if (failedToSend == null) return "";
		return failedToSend;
	}
	
	public void setFailedToSend(String failedToSend)
	{
		this.failedToSend = failedToSend;
	}
	
	public Boolean getAuthorizeCast()
	{
		if (authorizeCast == null) return Boolean.FALSE;
		return authorizeCast;
	}
	
	public void setAuthorizeCast(Boolean authorizeCast)
	{
		this.authorizeCast = authorizeCast;
	}
	
	/**
	 * Joins dateToSend's day with timeToSend's time of day for each bean, stores the result as
	 * that bean's timeToSend, and compares those. Both beans need non-null dates and times, since
	 * Calendar.setTime reads them. For example, a timeToSend on another day at 14:30 becomes 14:30
	 * on the dateToSend day, so later compares repeat the same result.
	 */
	@Override
	public int compareTo(BroadcastBean o)
	{
		// Calendar.getInstance uses the default time zone, so the split into day and time of day
		// follows it.
		Calendar dateToSendCal = Calendar.getInstance();
		dateToSendCal.setTime(dateToSend);
		Calendar timeToSendCal = Calendar.getInstance();
		timeToSendCal.setTime(timeToSend);
		dateToSendCal.set(Calendar.HOUR_OF_DAY, timeToSendCal.get(Calendar.HOUR_OF_DAY));
		dateToSendCal.set(Calendar.MINUTE, timeToSendCal.get(Calendar.MINUTE));
		dateToSendCal.set(Calendar.SECOND, timeToSendCal.get(Calendar.SECOND));
		dateToSendCal.set(Calendar.MILLISECOND, timeToSendCal.get(Calendar.MILLISECOND));
		timeToSend = dateToSendCal.getTime();
		
		// The same merge is applied to o, so the other bean is mutated too.
		dateToSendCal.setTime(o.getDateToSend());
		timeToSendCal.setTime(o.getTimeToSend());
		dateToSendCal.set(Calendar.HOUR_OF_DAY, timeToSendCal.get(Calendar.HOUR_OF_DAY));
		dateToSendCal.set(Calendar.MINUTE, timeToSendCal.get(Calendar.MINUTE));
		dateToSendCal.set(Calendar.SECOND, timeToSendCal.get(Calendar.SECOND));
		dateToSendCal.set(Calendar.MILLISECOND, timeToSendCal.get(Calendar.MILLISECOND));
		o.setTimeToSend(dateToSendCal.getTime());
		
		return getTimeToSend().compareTo(o.getTimeToSend());
	}
}
