/*
 * Protocol-buffer message types, mapped with Wire annotations, for data the host sends. A
 * HostMessage carries a required messageType, an optional InitMessage holding a list of
 * QuestionMessage entries, and an optional questionId. Each type is immutable and can be created
 * through its public constructor or through its nested Builder, whose build() goes through a
 * private constructor that also calls setBuilder. Of the three builders, only
 * HostMessage.Builder.build() calls checkRequiredFields, because InitMessage and QuestionMessage
 * declare no REQUIRED field. equals compares only the declared fields, and hashCode caches its
 * result in the inherited hashCode field.
 */
package com.veldenex.millionaire.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class HostMessage extends Message {

  /**
   * Schema default for messageType. The constructors assign the field as given, so a reader that
   * wants this default has to substitute it when messageType is null.
   */
  public static final HostMessageType DEFAULT_MESSAGETYPE = HostMessageType.INIT_MESSAGE;

  public static final Integer DEFAULT_QUESTIONID = 0;

  /**
   * Tag numbers and datatypes define the encoded form. Changing tag 1, 2 or 3 stops this class
   * from decoding data that was encoded with the old numbers.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.ENUM)
  public final HostMessageType messageType;

  @ProtoField(tag = 2)
  public final InitMessage initMessage;

  @ProtoField(tag = 3, type = Message.Datatype.INT32)
  public final Integer questionId;

  /**
   * This is the path build() uses: it delegates field assignment to the public constructor, then
   * passes the same builder to setBuilder.
   */
  private HostMessage(Builder builder) {
    this(builder.messageType, builder.initMessage, builder.questionId);
    setBuilder(builder);
  }

  /**
   * Constructing directly skips checkRequiredFields, so this constructor accepts a null
   * messageType. Only Builder.build() runs the required-field check.
   */
  public HostMessage(HostMessageType messageType, InitMessage initMessage, Integer questionId) {
    this.messageType = messageType;
    this.initMessage = initMessage;
    this.questionId = questionId;
  }

  @Override
  public boolean equals(Object o) {
    // Returns true at once for the same instance. Any other type, or null, fails the instanceof
    // test; otherwise the three declared fields are compared pairwise.
    if (o == this) return true;
    if (!(o instanceof HostMessage)) return false;
    HostMessage other = (HostMessage) o;
    return equals(messageType, other.messageType)
        && equals(initMessage, other.initMessage)
        && equals(questionId, other.questionId);
  }

  @Override
  public int hashCode() {
    // hashCode is the field inherited from Message, and 0 means not yet computed, so a message
    // whose real hash is 0 recomputes it on every call. messageType is an enum with identity-based
    // hashCode, so the result can differ between JVM runs.
    int result = hashCode;
    if (result == 0) {
      result = messageType != null ? messageType.hashCode() : 0;
      // Example: with messageType hash h, initMessage null and questionId 5, the result is (h*37 +
      // 0)*37 + 5.
      result = result * 37 + (initMessage != null ? initMessage.hashCode() : 0);
      result = result * 37 + (questionId != null ? questionId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * The number returned by getValue() is encoded, not ordinal(), so 1 and 2 must keep their values
   * if constants are added or reordered.
   */
  public static enum HostMessageType implements ProtoEnum{
    INIT_MESSAGE(1),
    START_GAME_COMMAND_MESSAGE(2);

    private final int value;

    private HostMessageType(int value) {
      this.value = value;
    }

    @Override public int getValue() {
      return value;
    }
  }

  /**
   * Game initialization data sent by the host: the full list of questions.
   */
  public static final class InitMessage extends Message {

    public static final List<QuestionMessage> DEFAULT_QUESTIONS = Collections.emptyList();

    /**
     * REPEATED field: each QuestionMessage in the list is encoded as its own tag-1 entry.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 1, messageType = QuestionMessage.class)
    public final List<QuestionMessage> questions;

    private InitMessage(Builder builder) {
      this(builder.questions);
      setBuilder(builder);
    }

    public InitMessage(List<QuestionMessage> questions) {
      this.questions = immutableCopyOf(questions);
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof InitMessage)) return false;
      InitMessage other = (InitMessage) o;
      return equals(questions, other.questions);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        // A null list contributes 1, the same value java.util.List defines for an empty list, so
        // null and empty questions lists hash alike.
        result = questions != null ? questions.hashCode() : 1;
        hashCode = result;
      }
      return result;
    }

    /**
     * Wire form of a single question: its text, answer texts, correct answer id and level.
     */
    public static final class QuestionMessage extends Message {

      public static final String DEFAULT_QUESTIONTEXT = "";

      public static final List<String> DEFAULT_ANSWERSTEXTS = Collections.emptyList();

      public static final Integer DEFAULT_CORRECTANSWERID = 0;

      public static final Integer DEFAULT_LEVELID = 0;

      /**
       * All four fields are optional, so a QuestionMessage can be built with any of them left
       * null.
       */
      @ProtoField(tag = 1, type = Message.Datatype.STRING)
      public final String questionText;

      @ProtoField(label = Message.Label.REPEATED, tag = 2, type = Message.Datatype.STRING)
      public final List<String> answersTexts;

      @ProtoField(tag = 3, type = Message.Datatype.INT32)
      public final Integer correctAnswerId;

      @ProtoField(tag = 4, type = Message.Datatype.INT32)
      public final Integer levelId;

      private QuestionMessage(Builder builder) {
        this(builder.questionText, builder.answersTexts, builder.correctAnswerId, builder.levelId);
        setBuilder(builder);
      }

      public QuestionMessage(String questionText, List<String> answersTexts, Integer correctAnswerId, Integer levelId) {
        this.questionText = questionText;
        this.answersTexts = immutableCopyOf(answersTexts);
        this.correctAnswerId = correctAnswerId;
        this.levelId = levelId;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof QuestionMessage)) return false;
        QuestionMessage other = (QuestionMessage) o;
        return equals(questionText, other.questionText)
            && equals(answersTexts, other.answersTexts)
            && equals(correctAnswerId, other.correctAnswerId)
            && equals(levelId, other.levelId);
      }

      @Override
      public int hashCode() {
        int result = hashCode;
        if (result == 0) {
          result = questionText != null ? questionText.hashCode() : 0;
          // Example: questionText null, answersTexts empty, correctAnswerId 1 and levelId 2 give
          // 0, then 0*37+1=1, then 1*37+1=38, then 38*37+2=1408.
          result = result * 37 + (answersTexts != null ? answersTexts.hashCode() : 1);
          result = result * 37 + (correctAnswerId != null ? correctAnswerId.hashCode() : 0);
          result = result * 37 + (levelId != null ? levelId.hashCode() : 0);
          hashCode = result;
        }
        return result;
      }

      public static final class Builder extends Message.Builder<QuestionMessage> {

        public String questionText;

        public List<String> answersTexts;

        public Integer correctAnswerId;

        public Integer levelId;

        public Builder() {
        }

        /**
         * super(message) is called even when message is null. In that case the constructor returns
         * early and leaves every field unset.
         */
        public Builder(QuestionMessage message) {
          super(message);
          if (message == null) return;
          this.questionText = message.questionText;
          this.answersTexts = copyOf(message.answersTexts);
          this.correctAnswerId = message.correctAnswerId;
          this.levelId = message.levelId;
        }

        public Builder questionText(String questionText) {
          this.questionText = questionText;
          return this;
        }

        public Builder answersTexts(List<String> answersTexts) {
          this.answersTexts = checkForNulls(answersTexts);
          return this;
        }

        public Builder correctAnswerId(Integer correctAnswerId) {
          this.correctAnswerId = correctAnswerId;
          return this;
        }

        public Builder levelId(Integer levelId) {
          this.levelId = levelId;
          return this;
        }

        @Override
        public QuestionMessage build() {
          return new QuestionMessage(this);
        }
      }
    }

    public static final class Builder extends Message.Builder<InitMessage> {

      public List<QuestionMessage> questions;

      public Builder() {
      }

      /**
       * Like the other copy constructors, a null message leaves questions unset.
       */
      public Builder(InitMessage message) {
        super(message);
        if (message == null) return;
        this.questions = copyOf(message.questions);
      }

      public Builder questions(List<QuestionMessage> questions) {
        this.questions = checkForNulls(questions);
        return this;
      }

      @Override
      public InitMessage build() {
        return new InitMessage(this);
      }
    }
  }

  public static final class Builder extends Message.Builder<HostMessage> {

    public HostMessageType messageType;

    public InitMessage initMessage;

    public Integer questionId;

    public Builder() {
    }

    /**
     * The source's initMessage reference is shared, not rebuilt.
     */
    public Builder(HostMessage message) {
      super(message);
      if (message == null) return;
      this.messageType = message.messageType;
      this.initMessage = message.initMessage;
      this.questionId = message.questionId;
    }

    public Builder messageType(HostMessageType messageType) {
      this.messageType = messageType;
      return this;
    }

    public Builder initMessage(InitMessage initMessage) {
      this.initMessage = initMessage;
      return this;
    }

    public Builder questionId(Integer questionId) {
      this.questionId = questionId;
      return this;
    }

    @Override
    public HostMessage build() {
      // This check covers messageType, the only REQUIRED field. initMessage and questionId may
      // stay null after build().
      checkRequiredFields();
      return new HostMessage(this);
    }
  }
}
