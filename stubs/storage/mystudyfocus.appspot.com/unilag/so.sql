-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/so (Social Science).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('Economics', 'economics');
INSERT INTO about_department (department, db_department) VALUES ('Political Science', 'political_science');
INSERT INTO about_department (department, db_department) VALUES ('Psychology', 'psychology');

CREATE TABLE economics (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO economics (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('ECO101', 'Principles of Economics', 'Principles of Economics: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('ECO102', 'Introductory Statistics', 'Introductory Statistics: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ECO101', '#145fb6', 'Second', '100'),
('ECO201', 'Microeconomics', 'Microeconomics: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ECO102', '#145fb6', 'First', '200'),
('ECO302', 'Macroeconomics', 'Macroeconomics: lectures, tutorials and a final examination.', '2', 'Compulsory', 'ECO201', '#145fb6', 'Second', '300'),
('ECO401', 'Development Economics', 'Development Economics: lectures, tutorials and a final examination.', '3', 'Elective', 'ECO302', '#145fb6', 'First', '400');

CREATE TABLE political_science (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO political_science (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('POL101', 'Introduction to Politics', 'Introduction to Politics: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('POL102', 'Nigerian Government', 'Nigerian Government: lectures, tutorials and a final examination.', '3', 'Compulsory', 'POL101', '#e53935', 'Second', '100'),
('POL201', 'Political Theory', 'Political Theory: lectures, tutorials and a final examination.', '3', 'Compulsory', 'POL102', '#e53935', 'First', '200'),
('POL302', 'Public Administration', 'Public Administration: lectures, tutorials and a final examination.', '2', 'Compulsory', 'POL201', '#e53935', 'Second', '300'),
('POL401', 'International Relations', 'International Relations: lectures, tutorials and a final examination.', '3', 'Elective', 'POL302', '#e53935', 'First', '400');

CREATE TABLE psychology (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO psychology (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('PSY101', 'Introduction to Psychology', 'Introduction to Psychology: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#009688', 'First', '100'),
('PSY102', 'Developmental Psychology', 'Developmental Psychology: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PSY101', '#009688', 'Second', '100'),
('PSY201', 'Social Psychology', 'Social Psychology: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PSY102', '#009688', 'First', '200'),
('PSY302', 'Research Methods', 'Research Methods: lectures, tutorials and a final examination.', '2', 'Compulsory', 'PSY201', '#009688', 'Second', '300'),
('PSY401', 'Clinical Psychology', 'Clinical Psychology: lectures, tutorials and a final examination.', '3', 'Elective', 'PSY302', '#009688', 'First', '400');
