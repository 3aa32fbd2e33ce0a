package enums;

/**
 * How a loaded exam runs: read through with answers shown, a (timed) exam, or the second pass over
 * questions passed over.
 */
public enum ExamMode {
    READ_MODE, EXAM_MODE, SKIPPED_EXAM_MODE
}
