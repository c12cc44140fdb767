-- The table of the globalnet database that SWBDocumentIDGenerator reads.
CREATE TABLE swb_dailyreport_report (
  docid BIGINT PRIMARY KEY,
  pubdate INT NOT NULL
);
