/*
 * Holds one persisted download record: where a file comes from and where it is stored, how many
 * bytes are done out of the total, a status code and a checksum string. FileDownloadInfoDao fills
 * it from cursor rows and binds its fields to statements. Callers can update progress through the
 * public fields or the setters before saving it back. isDownloadComplete works out completion from
 * the two size fields.
 */
package com.cyvenor.ssp.download.dao3;

/**
 * Entity mapped to table "FILE_DOWNLOAD_INFO".
 */
public class FileDownloadInfo {

    public Long id;

    public String fileId;

    public String fileName;

    public String filePath;

    public String fileUrl;

    public Long operateTime;

    public Long completeSize;

    public Long totalSize;

    public Integer status;

    public String fileMD5;

    /**
     * Argument order follows the column order of FILE_DOWNLOAD_INFO, which
     * FileDownloadInfoDao.readEntity relies on when it passes cursor columns 0 to 9 by position.
     */
    public FileDownloadInfo(Long id, String fileId, String fileName, String filePath, String fileUrl,
                            Long operateTime, Long completeSize, Long totalSize, Integer status, String fileMD5) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileUrl = fileUrl;
        this.operateTime = operateTime;
        this.completeSize = completeSize;
        this.totalSize = totalSize;
        this.status = status;
        this.fileMD5 = fileMD5;
    }

    /**
     * Leaves every field null, so the entity has no key until a caller sets one or an insert
     * assigns one.
     */
    public FileDownloadInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public Long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Long operateTime) {
        this.operateTime = operateTime;
    }

    public Long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(Long completeSize) {
        this.completeSize = completeSize;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    @Override
    public String toString() {
        // Each field is concatenated with an empty string, so a null field prints as the text null
        // instead of throwing.
        return "fileId:" + (fileId + "")
                + " fileUrl:" + (fileUrl + "")
                + " completeSize:" + (completeSize + "")
                + " totalSize:" + (totalSize + "")
                + " status:" + (status + "");
    }

    /**
     * Reports completion only when both sizes are known, non-zero and equal; for example 500 of
     * 500 gives true, while 499 of 500 or 0 of 0 gives false.
     */
    public boolean isDownloadComplete() {
        if (null == completeSize || null == totalSize || (0 == completeSize) || 0 == totalSize) {
            return false;
        }
        if (null != completeSize && null != totalSize) {
            try {
                // Compares the unboxed values, so two distinct Long objects that hold the same
                // number still match.
                return completeSize.longValue() == totalSize.longValue();
            } catch (Throwable throwable) {
                return completeSize == totalSize;
            }
        }
        return false;
    }

}
