/*
 * Wire-mapped message types for data a peer device sends to the host. A PeerMessage has a required
 * messageType, an optional hostIdString, and optional AnswerMessage and NamesExchangeMessage
 * payloads. AnswerMessage has three REQUIRED fields and NamesExchangeMessage has one. Each builder
 * in this file calls checkRequiredFields before the private constructor, which in turn delegates
 * to the public one and then calls setBuilder. The public constructors skip that check. equals
 * compares the declared fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.veldenex.millionaire.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

/**
 * Message sent from a peer device to the host.
 */
public final class PeerMessage extends Message {

  /**
   * Schema defaults. The constructors do not apply them, so unset fields stay null.
   */
  public static final PeerMessageType DEFAULT_MESSAGETYPE = PeerMessageType.HOST_ID_MESSAGE;

  public static final String DEFAULT_HOSTIDSTRING = "";

  /**
   * build() checks only messageType at this level, so the payload fields may be set or null in any
   * combination, whatever its value.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.ENUM)
  public final PeerMessageType messageType;

  /**
   * Optional identifier of the host this message is addressed to.
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String hostIdString;

  @ProtoField(tag = 3)
  public final AnswerMessage answerMessage;

  @ProtoField(tag = 4)
  public final NamesExchangeMessage namesExchangeMessage;

  /**
   * Private path used by build(): it assigns the fields through the public constructor, then calls
   * setBuilder.
   */
  private PeerMessage(Builder builder) {
    this(builder.messageType, builder.hostIdString, builder.answerMessage, builder.namesExchangeMessage);
    setBuilder(builder);
  }

  /**
   * Direct construction performs no required-field check, so a null messageType is accepted here.
   */
  public PeerMessage(PeerMessageType messageType, String hostIdString, AnswerMessage answerMessage, NamesExchangeMessage namesExchangeMessage) {
    this.messageType = messageType;
    this.hostIdString = hostIdString;
    this.answerMessage = answerMessage;
    this.namesExchangeMessage = namesExchangeMessage;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PeerMessage)) return false;
    PeerMessage other = (PeerMessage) o;
    return equals(messageType, other.messageType)
        && equals(hostIdString, other.hostIdString)
        && equals(answerMessage, other.answerMessage)
        && equals(namesExchangeMessage, other.namesExchangeMessage);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Fields are folded in declaration order, each multiplying by 37; a null field adds 0. The
      // enum's identity hash makes the value run-specific.
      result = messageType != null ? messageType.hashCode() : 0;
      result = result * 37 + (hostIdString != null ? hostIdString.hashCode() : 0);
      result = result * 37 + (answerMessage != null ? answerMessage.hashCode() : 0);
      result = result * 37 + (namesExchangeMessage != null ? namesExchangeMessage.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Encoded numbers 1 to 4, which are independent of declaration order and must stay stable.
   */
  public static enum PeerMessageType implements ProtoEnum{
    HOST_ID_MESSAGE(1),
    READY_STATE_MESSAGE(2),
    ANSWER_MESSAGE(3),
    NAMES_EXCHANGE_MESSAGE(4);

    private final int value;

    private PeerMessageType(int value) {
      this.value = value;
    }

    @Override public int getValue() {
      return value;
    }
  }

  /**
   * An AnswerMessage is sent from the peer device to the Host with the answer chosen for a question
   * and the time it took.
   */
  public static final class AnswerMessage extends Message {

    public static final Integer DEFAULT_QUESTIONID = 0;

    public static final Integer DEFAULT_ANSWERID = 0;

    public static final Long DEFAULT_ELAPSEDTIME = 0L;

    /**
     * All three fields are REQUIRED, so Builder.build() needs questionId, answerId and elapsedTime
     * all set. The DEFAULT_ constants are schema defaults only.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer questionId;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.INT32)
    public final Integer answerId;

    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.INT64)
    public final Long elapsedTime;

    private AnswerMessage(Builder builder) {
      this(builder.questionId, builder.answerId, builder.elapsedTime);
      setBuilder(builder);
    }

    /**
     * Skips checkRequiredFields, so null values for the required fields are accepted here.
     */
    public AnswerMessage(Integer questionId, Integer answerId, Long elapsedTime) {
      this.questionId = questionId;
      this.answerId = answerId;
      this.elapsedTime = elapsedTime;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof AnswerMessage)) return false;
      AnswerMessage other = (AnswerMessage) o;
      return equals(questionId, other.questionId)
          && equals(answerId, other.answerId)
          && equals(elapsedTime, other.elapsedTime);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = questionId != null ? questionId.hashCode() : 0;
        // Example: questionId 2, answerId 3 and elapsedTime 0L give 2*37+3=77, then 77*37+0=2849.
        result = result * 37 + (answerId != null ? answerId.hashCode() : 0);
        result = result * 37 + (elapsedTime != null ? elapsedTime.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    public static final class Builder extends Message.Builder<AnswerMessage> {

      public Integer questionId;

      public Integer answerId;

      public Long elapsedTime;

      public Builder() {
      }

      /**
       * A null source returns early and leaves all three fields unset, so build() would then fail
       * its required-field check.
       */
      public Builder(AnswerMessage message) {
        super(message);
        if (message == null) return;
        this.questionId = message.questionId;
        this.answerId = message.answerId;
        this.elapsedTime = message.elapsedTime;
      }

      public Builder questionId(Integer questionId) {
        this.questionId = questionId;
        return this;
      }

      public Builder answerId(Integer answerId) {
        this.answerId = answerId;
        return this;
      }

      public Builder elapsedTime(Long elapsedTime) {
        this.elapsedTime = elapsedTime;
        return this;
      }

      @Override
      public AnswerMessage build() {
        // Runs before construction so that a builder missing any of the three required values
        // never produces an AnswerMessage.
        checkRequiredFields();
        return new AnswerMessage(this);
      }
    }
  }

  /**
   * Carries a player's name.
   */
  public static final class NamesExchangeMessage extends Message {

    public static final String DEFAULT_PLAYERNAME = "";

    /**
     * The only field, and REQUIRED, so build() rejects a builder with no playerName.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.STRING)
    public final String playerName;

    private NamesExchangeMessage(Builder builder) {
      this(builder.playerName);
      setBuilder(builder);
    }

    /**
     * Public constructor without the required-field check, so a null playerName is accepted.
     */
    public NamesExchangeMessage(String playerName) {
      this.playerName = playerName;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof NamesExchangeMessage)) return false;
      NamesExchangeMessage other = (NamesExchangeMessage) o;
      return equals(playerName, other.playerName);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        // With a single field the hash is playerName's String hash, or 0 when it is null.
        result = playerName != null ? playerName.hashCode() : 0;
        hashCode = result;
      }
      return result;
    }

    public static final class Builder extends Message.Builder<NamesExchangeMessage> {

      public String playerName;

      public Builder() {
      }

      /**
       * A null source leaves playerName unset.
       */
      public Builder(NamesExchangeMessage message) {
        super(message);
        if (message == null) return;
        this.playerName = message.playerName;
      }

      public Builder playerName(String playerName) {
        this.playerName = playerName;
        return this;
      }

      @Override
      public NamesExchangeMessage build() {
        checkRequiredFields();
        return new NamesExchangeMessage(this);
      }
    }
  }

  public static final class Builder extends Message.Builder<PeerMessage> {

    public PeerMessageType messageType;

    public String hostIdString;

    public AnswerMessage answerMessage;

    public NamesExchangeMessage namesExchangeMessage;

    public Builder() {
    }

    /**
     * Nested answerMessage and namesExchangeMessage references are shared with the source, not
     * rebuilt.
     */
    public Builder(PeerMessage message) {
      super(message);
      if (message == null) return;
      this.messageType = message.messageType;
      this.hostIdString = message.hostIdString;
      this.answerMessage = message.answerMessage;
      this.namesExchangeMessage = message.namesExchangeMessage;
    }

    public Builder messageType(PeerMessageType messageType) {
      this.messageType = messageType;
      return this;
    }

    public Builder hostIdString(String hostIdString) {
      this.hostIdString = hostIdString;
      return this;
    }

    public Builder answerMessage(AnswerMessage answerMessage) {
      this.answerMessage = answerMessage;
      return this;
    }

    public Builder namesExchangeMessage(NamesExchangeMessage namesExchangeMessage) {
      this.namesExchangeMessage = namesExchangeMessage;
      return this;
    }

    @Override
    public PeerMessage build() {
      // Checks only messageType, so any payload field may still be null in the built message.
      checkRequiredFields();
      return new PeerMessage(this);
    }
  }
}
